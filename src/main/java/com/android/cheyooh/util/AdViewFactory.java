/*
 * Builds a one-line banner view for the first ad in a slot reply: a weighted title fills the row
 * and a close mark sits at its right. Tapping the row opens the ad link and then notifies the
 * listener; tapping the close mark hides the row and notifies dismissal.
 */
package com.android.cheyooh.util;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.cheyooh.Models.ad.AdvertisementModel;
import com.android.cheyooh.net.response.ad.AdBannerInfo;

/** 生成横幅广告视图: 显示第一条广告的标题, 右侧 "×" 关闭 */
public class AdViewFactory {

    public interface AdListener {
        void onAdDismissed();

        void onAdItemClick(AdvertisementModel model);
    }

    public static View createAdView(final Context context, final AdListener listener, AdBannerInfo info) {
        // Requires a non-empty ad list, since get(0) throws IndexOutOfBoundsException when it is
        // empty; later ads are ignored.
        final AdvertisementModel model = info.getAds().get(0);
        final LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        TextView title = new TextView(context);
        title.setText(model.getTitle());
        // Width 0 with weight 1 and wrap-content height lets the title take all the space the
        // close mark leaves.
        layout.addView(title, new LinearLayout.LayoutParams(0, -2, 1));
        TextView close = new TextView(context);
        close.setText("×");
        layout.addView(close);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdStatisticsUtil.openUrl(context, model.getLinkUrl(), model.getPicUrl());
                listener.onAdItemClick(model);
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout.setVisibility(View.GONE);
                listener.onAdDismissed();
            }
        });
        return layout;
    }
}
