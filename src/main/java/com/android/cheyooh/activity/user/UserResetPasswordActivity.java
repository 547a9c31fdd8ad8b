package com.android.cheyooh.activity.user;

import com.android.cheyooh.activity.BaseFragmentActivity;
import com.android.cheyooh.td.R;

/**
 * <p>找回密码</p>
 */
public class UserResetPasswordActivity extends BaseFragmentActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_plain_page;
    }
}
