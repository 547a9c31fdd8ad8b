/*
 * Shows one violation as text built from the violation_model extra and a separate city string
 * extra.
 */
package com.android.cheyooh.activity.violate;

import android.widget.TextView;

import com.android.cheyooh.Models.TrafficViolation;
import com.android.cheyooh.activity.BaseFragmentActivity;
import com.android.cheyooh.td.R;

/** 违章详情, 以文字显示(不用地图) */
public class ViolateDetailMapActivity extends BaseFragmentActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_violation_detail;
    }

    @Override
    protected void initViews() {
        TrafficViolation v = (TrafficViolation) getIntent().getSerializableExtra("violation_model");
        // Without a violation the text view keeps its layout content.
        if (v == null) {
            return;
        }
        ((TextView) findViewById(R.id.violation_detail_text)).setText("城市: " + getIntent().getStringExtra("city")
                + "\n时间: " + v.getTime() + "\n地点: " + v.getAddress() + "\n原因: " + v.getReason()
                + "\n罚款: " + v.getPenalty() + "元\n扣分: " + v.getPoints());
    }
}
