package com.android.cheyooh.activity.wallet;

import com.android.cheyooh.activity.PlainPageActivity;

/** 我的钱 */
public class UserWalletActivity extends PlainPageActivity {
}
