package com.android.cheyooh.activity.violate;

import com.android.cheyooh.activity.PlainPageActivity;

/** 常见问题 */
public class FAQActivity extends PlainPageActivity {
}
