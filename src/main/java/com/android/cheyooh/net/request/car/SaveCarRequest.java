/*
 * Sends a car's fields to car/save as form data and reads a plain code and message reply.
 */
package com.android.cheyooh.net.request.car;

import android.content.Context;

import com.android.cheyooh.Models.UserCarInfo;
import com.android.cheyooh.net.request.TaskResult;
import com.android.cheyooh.net.response.CommonResponse;

import java.util.Map;

/** 把车辆保存到服务器 */
public class SaveCarRequest extends TaskResult {

    private final UserCarInfo car;
    private final String lpn;

    public SaveCarRequest(Context context, UserCarInfo car, String lpn) {
        this.car = car;
        this.lpn = lpn;
    }

    @Override protected String getAction() { return "car/save"; }
    @Override protected CommonResponse createResponse() { return new CommonResponse(); }

    @Override protected void addParams(Context context, Map<String, String> params) {
        params.put("car_id", car.getCarId());
        // The plate comes from the separate lpn argument, not from car, so it can differ from the
        // car's own plate.
        params.put("lpn", lpn);
        params.put("vin", car.getVin());
        params.put("vfn", car.getVfn());
        params.put("vao", car.getVao());
        // The car's local, illegal count, points and fine values are not sent.
        params.put("city_id", car.getCityId());
    }
}
