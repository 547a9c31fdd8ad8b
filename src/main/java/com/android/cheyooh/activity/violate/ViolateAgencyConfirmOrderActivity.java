/*
 * Confirms an agency order: reads the violation list from EXTRA_VIOLATIONS, prints one entry per
 * violation and a grand total.
 */
package com.android.cheyooh.activity.violate;

import android.widget.TextView;

import com.android.cheyooh.Models.TrafficViolation;
import com.android.cheyooh.activity.BaseFragmentActivity;
import com.android.cheyooh.td.R;

import java.util.ArrayList;

/** 代办确认订单: 列出违章和合计(罚款+服务费) */
public class ViolateAgencyConfirmOrderActivity extends BaseFragmentActivity {

    public static final String EXTRA_VIOLATIONS = "violations";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_agency_order;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void initViews() {
        ArrayList<TrafficViolation> list = (ArrayList<TrafficViolation>) getIntent()
                .getSerializableExtra(EXTRA_VIOLATIONS);
        StringBuilder lines = new StringBuilder();
        int total = 0;
        // A missing list shows no entries and a total of 0.
        if (list != null) {
            for (TrafficViolation v : list) {
                lines.append(v.getTime()).append(' ').append(v.getReason()).append("\n罚款").append(v.getPenalty())
                        .append("元 服务费").append(v.getFee()).append("元\n");
                // Each violation adds penalty plus fee; e.g. 200 and 30, then 100 and 30 give 360.
                total += v.getPenalty() + v.getFee();
            }
        }
        ((TextView) findViewById(R.id.agency_order_list)).setText(lines);
        ((TextView) findViewById(R.id.agency_order_total)).setText("合计: " + total + "元");
    }
}
