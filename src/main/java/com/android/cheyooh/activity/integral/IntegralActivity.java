package com.android.cheyooh.activity.integral;

import com.android.cheyooh.activity.BaseFragmentActivity;
import com.android.cheyooh.td.R;

/**
 * <p>我的积分</p>
 */
public class IntegralActivity extends BaseFragmentActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_plain_page;
    }
}
