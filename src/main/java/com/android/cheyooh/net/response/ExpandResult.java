/*
 * Ad banner reply whose getAdList just returns the inherited getAds list for the personal center.
 */
package com.android.cheyooh.net.response;

import com.android.cheyooh.Models.ad.AdvertisementModel;
import com.android.cheyooh.net.response.ad.AdBannerInfo;

import java.util.List;

/** 个人中心扩展列表 */
public class ExpandResult extends AdBannerInfo {

    public List<AdvertisementModel> getAdList() { return getAds(); }
}
