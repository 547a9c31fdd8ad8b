/*
 * Lists query cities and returns the tapped one as a CityRule, echoing back the car extra it was
 * started with.
 */
package com.android.cheyooh.activity.violate;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.cheyooh.Models.CityRule;
import com.android.cheyooh.activity.BaseFragmentActivity;
import com.android.cheyooh.td.R;

/** 选择查询城市, 返回所选城市和传入的车辆 */
public class VAOCityChooseActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_city_choose;
    }

    @Override
    protected void initViews() {
        ((ListView) findViewById(R.id.city_choose_list)).setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The code comes from query_city_codes by position, but the name from the list's own item,
        // so both must share order.
        String code = getResources().getStringArray(R.array.query_city_codes)[position];
        Intent data = new Intent();
        data.putExtra("city", new CityRule(code, (String) parent.getItemAtPosition(position)));
        // Returned as received, possibly null, so the caller knows which car the city belongs to.
        data.putExtra("car", getIntent().getSerializableExtra("car"));
        setResult(RESULT_OK, data);
        finish();
    }
}
