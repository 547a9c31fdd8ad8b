package com.android.cheyooh.Models.integral;

/** 可获得积分的事件, 名称即服务器的 event 参数 */
public enum IntegralEvent {
    add_car, day_sign, register, complete_user_info, query_quotes
}
