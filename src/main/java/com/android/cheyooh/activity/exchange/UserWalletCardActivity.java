package com.android.cheyooh.activity.exchange;

import com.android.cheyooh.activity.PlainPageActivity;

/** 我的车卡 */
public class UserWalletCardActivity extends PlainPageActivity {
}
