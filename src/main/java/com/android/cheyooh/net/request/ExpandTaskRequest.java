/*
 * Reuses the ad action and its position parameter, but parses the reply as an ExpandResult for the
 * personal center list.
 */
package com.android.cheyooh.net.request;

import android.content.Context;

import com.android.cheyooh.net.request.ad.AdRequest;
import com.android.cheyooh.net.response.ExpandResult;

/** 个人中心扩展列表 */
public class ExpandTaskRequest extends AdRequest {

    public ExpandTaskRequest(Context context, String position) { super(position); }
    @Override protected ExpandResult createResponse() { return new ExpandResult(); }
}
