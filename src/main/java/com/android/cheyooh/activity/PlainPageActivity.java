/*
 * Gives subclasses a shared layout with only a title bar, so the empty pages need no code of their
 * own.
 */
package com.android.cheyooh.activity;

import com.android.cheyooh.td.R;

/** 只有标题栏的页面 */
public abstract class PlainPageActivity extends BaseFragmentActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_plain_page;
    }
}
