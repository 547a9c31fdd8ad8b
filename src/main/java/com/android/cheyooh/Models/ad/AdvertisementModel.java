/*
 * Holds one advertisement built from JSON by fromJson; with no setters, its fields are set only
 * there.
 */
package com.android.cheyooh.Models.ad;

import org.json.JSONObject;

import java.io.Serializable;

/** 一条广告: 标题, 图片地址, 链接 */
public class AdvertisementModel implements Serializable {

    private String title, picUrl, linkUrl;

    /**
     * Keys title, pic_url and link_url fill the fields; any missing key leaves its field null.
     */
    public static AdvertisementModel fromJson(JSONObject json) {
        AdvertisementModel m = new AdvertisementModel();
        m.title = json.optString("title", null);
        m.picUrl = json.optString("pic_url", null);
        m.linkUrl = json.optString("link_url", null);
        return m;
    }

    public String getTitle() { return title; }
    public String getPicUrl() { return picUrl; }
    public String getLinkUrl() { return linkUrl; }
}
