/*
 * Fetches the ads for one position from the ad action, sending the position as given; a null
 * position is sent as empty.
 */
package com.android.cheyooh.net.request.ad;

import android.content.Context;

import com.android.cheyooh.net.request.TaskResult;
import com.android.cheyooh.net.response.ad.AdBannerInfo;

import java.util.Map;

/** 广告位的广告 */
public class AdRequest extends TaskResult {

    private final String position;

    /**
     * Subclasses reuse this action and position field but can return their own reply type.
     */
    public AdRequest(String position) { this.position = position; }
    @Override protected String getAction() { return "ad"; }
    @Override protected AdBannerInfo createResponse() { return new AdBannerInfo(); }

    @Override protected void addParams(Context context, Map<String, String> params) {
        params.put("position", position);
    }
}
