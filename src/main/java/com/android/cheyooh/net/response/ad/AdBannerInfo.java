/*
 * Parses an ad slot reply: the common status is read through super, then each entry of the ads
 * array becomes a model, appended in array order.
 */
package com.android.cheyooh.net.response.ad;

import com.android.cheyooh.Models.ad.AdvertisementModel;
import com.android.cheyooh.net.response.ServerResponse;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** 某个广告位的广告列表 */
public class AdBannerInfo extends ServerResponse {

    private final List<AdvertisementModel> ads = new ArrayList<AdvertisementModel>();

    @Override public void parse(JSONObject json) {
        super.parse(json);
        JSONArray array = json.optJSONArray("ads");
        // A missing or non-array ads key leaves the list empty; calling parse twice appends the
        // entries again.
        for (int i = 0; array != null && i < array.length(); i++) {
            ads.add(AdvertisementModel.fromJson(array.optJSONObject(i)));
        }
    }

    public List<AdvertisementModel> getAds() { return ads; }
    public int getAdCount() { return ads.size(); }
}
