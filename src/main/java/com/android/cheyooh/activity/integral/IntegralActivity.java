package com.android.cheyooh.activity.integral;

import com.android.cheyooh.activity.PlainPageActivity;

/** 我的积分 */
public class IntegralActivity extends PlainPageActivity {
}
