/*
 * Home screen that hosts the user center fragment and opens the violation query for the first
 * stored car when the query button is tapped.
 */
package com.android.cheyooh.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.android.cheyooh.activity.violate.TrafficViolationQueryActivity;
import com.android.cheyooh.db.CarDbManager;
import com.android.cheyooh.home.UserCenterFragment;
import com.android.cheyooh.td.R;

/**
 * <p>首页: 个人中心和违章查询入口</p>
 */
public class HomePageActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * 是否还需要显示引导, 由个人中心读取并清除
     */
    public boolean needShowGuide = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 首次启动时标记, 引导页读取它
        SharedPreferences settings = getSharedPreferences("home_setting", MODE_PRIVATE);
        // IS_FIRST is written once; later launches keep whatever value other code has set since.
        if (!settings.contains("IS_FIRST")) {
            settings.edit().putBoolean("IS_FIRST", true).commit();
        }
        setContentView(R.layout.activity_home_page);
        findViewById(R.id.home_violation_query).setOnClickListener(this);
        // Only on a fresh start: after recreation the fragment manager restores the existing
        // fragment, and adding again would stack a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.home_fragment_container, new UserCenterFragment()).commit();
        }
    }

    @Override
    public void onClick(View v) {
        // Passes whatever getFirstCar returns, with 0 as the last argument where EditCarActivity
        // passes 1 for a new car.
        TrafficViolationQueryActivity.start(this, CarDbManager.getInstance(this).getFirstCar(), 0);
    }
}
