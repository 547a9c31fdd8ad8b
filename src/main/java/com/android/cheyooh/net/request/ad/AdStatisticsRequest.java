/*
 * Reports one ad event to ad/statistics, with the caller's action value and the ad's title and
 * link URL as form fields, and reads a plain code and message reply.
 */
package com.android.cheyooh.net.request.ad;

import android.content.Context;

import com.android.cheyooh.Models.ad.AdvertisementModel;
import com.android.cheyooh.net.request.TaskResult;
import com.android.cheyooh.net.response.CommonResponse;

import java.util.Map;

/** 上报广告的展示或点击 */
public class AdStatisticsRequest extends TaskResult {

    private final AdvertisementModel ad;
    private final String action;

    public AdStatisticsRequest(AdvertisementModel ad, String action) {
        this.ad = ad;
        this.action = action;
    }

    @Override protected String getAction() { return "ad/statistics"; }
    @Override protected CommonResponse createResponse() { return new CommonResponse(); }

    /**
     * ad must be non-null, because its title and link are read here.
     */
    @Override protected void addParams(Context context, Map<String, String> params) {
        params.put("action", action);
        params.put("title", ad.getTitle());
        params.put("link_url", ad.getLinkUrl());
    }
}
