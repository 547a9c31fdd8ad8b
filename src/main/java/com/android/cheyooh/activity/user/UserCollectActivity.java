package com.android.cheyooh.activity.user;

import com.android.cheyooh.activity.PlainPageActivity;

/** 我的收藏 */
public class UserCollectActivity extends PlainPageActivity {
}
