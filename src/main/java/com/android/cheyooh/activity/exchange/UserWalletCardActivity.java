package com.android.cheyooh.activity.exchange;

import com.android.cheyooh.activity.BaseFragmentActivity;
import com.android.cheyooh.td.R;

/**
 * <p>我的车卡</p>
 */
public class UserWalletCardActivity extends BaseFragmentActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_plain_page;
    }
}
