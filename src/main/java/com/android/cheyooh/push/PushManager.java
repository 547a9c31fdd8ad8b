/*
 * Rebuilds the push tag string from the plate of every locally stored car, joined by commas, and
 * sends it on a new thread with no listener, so the outcome is dropped.
 */
package com.android.cheyooh.push;

import android.content.Context;

import com.android.cheyooh.Models.UserCarInfo;
import com.android.cheyooh.db.CarDbManager;
import com.android.cheyooh.net.request.PushTagsRequest;
import com.android.cheyooh.net.task.RequestRunner;

/** 推送: 以本地车辆的车牌 (逗号分隔) 为标签 */
public class PushManager {

    public static void refresh(Context context) {
        StringBuilder tags = new StringBuilder();
        for (UserCarInfo car : CarDbManager.getInstance(context).getAllCars()) {
            // A comma goes only before plates after the first: plates A1 and B2 give A1,B2; no
            // cars give an empty string.
            tags.append(tags.length() > 0 ? "," : "").append(car.getLpn());
        }
        new Thread(new RequestRunner(context, new PushTagsRequest(tags.toString()), 0)).start();
    }
}
