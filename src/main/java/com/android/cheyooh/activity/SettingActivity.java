/*
 * Settings page whose logout button wipes the stored user, returns RESULT_OK and closes.
 */
package com.android.cheyooh.activity;

import android.view.View;

import com.android.cheyooh.Models.UserInfo;
import com.android.cheyooh.td.R;

/** 设置: 退出登录 */
public class SettingActivity extends BaseFragmentActivity implements View.OnClickListener {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initViews() {
        findViewById(R.id.setting_logout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clears the whole user_info file, so isLogin turns false everywhere.
        UserInfo.clear(this);
        setResult(RESULT_OK);
        finish();
    }
}
