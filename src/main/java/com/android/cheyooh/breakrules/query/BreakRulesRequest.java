/*
 * Builds the violation query form for one car and city, with the paging offset, a flag and the
 * captcha result, for the violation/query action.
 */
package com.android.cheyooh.breakrules.query;

import android.content.Context;

import com.android.cheyooh.Models.UserCarInfo;
import com.android.cheyooh.Models.violate.CityMuchModels;
import com.android.cheyooh.net.request.TaskResult;
import com.android.cheyooh.net.response.violate.ViolationQueryResponse;

import java.util.Map;

/** 违章查询请求, 由调用者设置POST引擎 */
public class BreakRulesRequest extends TaskResult {

    private final UserCarInfo car;
    private final CityMuchModels.City city;
    private final int offset, flag;
    private final String captcha;

    /** @param captcha 交管网验证码结果, 无验证码时为空串 */
    public BreakRulesRequest(Context context, UserCarInfo car, CityMuchModels.City city, int offset, int flag,
            String captcha) {
        this.car = car;
        this.city = city;
        this.offset = offset;
        this.flag = flag;
        this.captcha = captcha;
    }

    @Override protected String getAction() { return "violation/query"; }
    @Override protected ViolationQueryResponse createResponse() { return new ViolationQueryResponse(); }

    /**
     * When the caller sets an engine, execute sends only that engine's data, so it must be filled
     * from getQueryData. offset and flag go as decimal text, and an empty captcha is still sent as
     * captcha=.
     */
    @Override protected void addParams(Context context, Map<String, String> params) {
        params.put("lpn", car.getLpn());
        params.put("vin", car.getVin());
        params.put("vfn", car.getVfn());
        params.put("city_code", city.getCode());
        params.put("city_name", city.getName());
        params.put("offset", String.valueOf(offset));
        params.put("flag", String.valueOf(flag));
        params.put("captcha", captcha);
    }
}
