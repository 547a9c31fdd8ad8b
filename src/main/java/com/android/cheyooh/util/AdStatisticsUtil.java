/*
 * Opens ad links in an external viewer and reports ad actions to the server on background threads,
 * fire and forget, with no listener.
 */
package com.android.cheyooh.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.android.cheyooh.Models.ad.AdvertisementModel;
import com.android.cheyooh.net.request.ad.AdStatisticsRequest;
import com.android.cheyooh.net.task.RequestRunner;

/** 打开广告链接并向服务器报告 */
public class AdStatisticsUtil {

    public static void sendStatistics(Context context, AdvertisementModel model, String action) {
        new Thread(new RequestRunner(context, new AdStatisticsRequest(model, action), 0)).start();
    }

    /** action 不为 null 时同时报告 */
    public static void openAd(Context context, AdvertisementModel model, String action) {
        // The link is opened before the report is sent, and a failed open still reports.
        openUrl(context, model.getLinkUrl(), model.getPicUrl());
        if (action != null) {
            sendStatistics(context, model, action);
        }
    }

    /** 空地址忽略 */
    public static void openUrl(Context context, String url, String picUrl) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Needed because context may be a non-activity context such as the application, which can
        // start activities only in a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No app can handle the URL; the failure is only logged.
            LogUtil.info("AdStatisticsUtil", "no activity for " + url);
        }
    }
}
