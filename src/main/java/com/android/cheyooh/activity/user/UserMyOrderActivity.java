package com.android.cheyooh.activity.user;

import com.android.cheyooh.activity.PlainPageActivity;

/** 我的订单 */
public class UserMyOrderActivity extends PlainPageActivity {
}
