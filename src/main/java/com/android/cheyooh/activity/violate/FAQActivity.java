package com.android.cheyooh.activity.violate;

import com.android.cheyooh.activity.BaseFragmentActivity;
import com.android.cheyooh.td.R;

/**
 * <p>常见问题</p>
 */
public class FAQActivity extends BaseFragmentActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_plain_page;
    }
}
