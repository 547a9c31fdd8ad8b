/*
 * Message center screen whose only own behavior is choosing the plain page layout for the base
 * activity.
 */
package com.android.cheyooh.push;

import com.android.cheyooh.activity.BaseFragmentActivity;
import com.android.cheyooh.td.R;

/**
 * <p>消息中心</p>
 */
public class MsgCenterActivity extends BaseFragmentActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_plain_page;
    }
}
