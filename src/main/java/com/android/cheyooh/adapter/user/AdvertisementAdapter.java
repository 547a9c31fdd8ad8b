/*
 * Shows a list of ad models as one text row each, bound through ArrayAdapter, with the ad's title
 * as the row text.
 */
package com.android.cheyooh.adapter.user;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.android.cheyooh.Models.ad.AdvertisementModel;
import com.android.cheyooh.td.R;

import java.util.ArrayList;
import java.util.List;

/** 个人中心扩展列表: 每条广告一行, 显示标题 */
public class AdvertisementAdapter extends ArrayAdapter<AdvertisementModel> {

    public AdvertisementAdapter(Context context, List<AdvertisementModel> ads) {
        // A null list becomes an empty one so the adapter never holds null, and a non-null list is
        // handed to ArrayAdapter as given.
        super(context, R.layout.item_advertisement, ads == null ? new ArrayList<AdvertisementModel>() : ads);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The row layout's root must be a TextView for this cast; ArrayAdapter first fills it with
        // the item's toString(), and the title then replaces that text.
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setText(getItem(position).getTitle());
        return view;
    }
}
