package com.android.cheyooh.activity.user;

import com.android.cheyooh.activity.BaseFragmentActivity;
import com.android.cheyooh.td.R;

/**
 * <p>我的收藏</p>
 */
public class UserCollectActivity extends BaseFragmentActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_plain_page;
    }
}
