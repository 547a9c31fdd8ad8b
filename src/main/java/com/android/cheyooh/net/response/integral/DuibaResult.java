/*
 * Parses the reply that carries a points-mall URL, next to the common status fields; url is null
 * when the key is absent.
 */
package com.android.cheyooh.net.response.integral;

import com.android.cheyooh.net.response.ServerResponse;

import org.json.JSONObject;

/** 兑吧积分商城地址 */
public class DuibaResult extends ServerResponse {

    private String url;

    @Override public void parse(JSONObject json) {
        super.parse(json);
        url = json.optString("url", null);
    }

    public String getUrl() { return url; }
}
