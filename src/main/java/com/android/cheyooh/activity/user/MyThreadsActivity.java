package com.android.cheyooh.activity.user;

import com.android.cheyooh.activity.PlainPageActivity;

/** 我的关注 */
public class MyThreadsActivity extends PlainPageActivity {
}
