package com.android.cheyooh.activity.wallet;

import com.android.cheyooh.activity.PlainPageActivity;

/** 我的钱包 */
public class UserWalletListActivity extends PlainPageActivity {
}
