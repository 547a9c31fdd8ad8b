/*
 * Creates or edits a car. With a car extra it changes only vin and vfn, saves, and returns the car
 * with the unchanged query_city extra; without one it builds a new car from the typed plate and
 * the spinner's city, saves it, and opens the violation query for it. Both paths save through
 * UserCarInfo.saveToDb before leaving.
 */
package com.android.cheyooh.activity.violate;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.android.cheyooh.Models.UserCarInfo;
import com.android.cheyooh.Models.violate.CityMuchModels;
import com.android.cheyooh.activity.BaseFragmentActivity;
import com.android.cheyooh.td.R;
import com.android.cheyooh.util.ToastUtil;

/** 编辑车辆: 修改车架号和发动机号, 新车还要填车牌和首个查询城市 */
public class EditCarActivity extends BaseFragmentActivity implements View.OnClickListener {

    private UserCarInfo car;
    private CityMuchModels.City queryCity;
    private EditText lpnEdit, vinEdit, vfnEdit;
    private Spinner citySpinner;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_car;
    }

    @Override
    protected void readIntentExtras() {
        car = (UserCarInfo) getIntent().getSerializableExtra("car");
        // Only handed back in the edit result; a new car does not use it.
        queryCity = (CityMuchModels.City) getIntent().getSerializableExtra("query_city");
    }

    @Override
    protected void initViews() {
        lpnEdit = (EditText) findViewById(R.id.edit_car_lpn);
        vinEdit = (EditText) findViewById(R.id.edit_car_vin);
        vfnEdit = (EditText) findViewById(R.id.edit_car_vfn);
        citySpinner = (Spinner) findViewById(R.id.edit_car_city);
        findViewById(R.id.edit_car_save).setOnClickListener(this);
        if (car != null) {
            // 已有车辆: 车牌不可改, 城市在查询页里管理
            lpnEdit.setText(car.getLpn());
            lpnEdit.setEnabled(false);
            vinEdit.setText(car.getVin());
            vfnEdit.setText(car.getVfn());
            citySpinner.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        String lpn = lpnEdit.getText().toString().trim();
        if (TextUtils.isEmpty(lpn)) {
            ToastUtil.show(this, "请输入车牌号");
            return;
        }
        // Taken before car is assigned, since a new car is created right below.
        boolean isNew = car == null;
        if (isNew) {
            // The spinner position indexes two parallel resource arrays, so names and codes must
            // keep the same order and length.
            int pos = citySpinner.getSelectedItemPosition();
            car = new UserCarInfo();
            car.setLpn(lpn);
            // A new car starts with exactly one query city.
            car.setVao(getResources().getStringArray(R.array.query_city_names)[pos]);
            car.setCityId(getResources().getStringArray(R.array.query_city_codes)[pos]);
        }
        car.setVin(vinEdit.getText().toString().trim());
        car.setVfn(vfnEdit.getText().toString().trim());
        car.saveToDb(this);
        if (isNew) {
            // A new car goes straight to the query page and this page closes without a result.
            TrafficViolationQueryActivity.start(this, car, 1);
        } else {
            Intent data = new Intent();
            data.putExtra("user_car", car);
            data.putExtra("query_city", queryCity);
            setResult(RESULT_OK, data);
        }
        finish();
    }
}
