/*
 * Edits nickname and gender: the form is filled from the stored UserInfo, the save button sends
 * EditUserRequest, and only a zero error code copies the values into local preferences before
 * returning RESULT_OK. The submitted values are kept in fields so the success callback stores what
 * was sent, not what the form shows by then.
 */
package com.android.cheyooh.activity.user;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.android.cheyooh.Models.UserInfo;
import com.android.cheyooh.activity.RequestActivity;
import com.android.cheyooh.net.request.TaskResult;
import com.android.cheyooh.net.request.user.EditUserRequest;
import com.android.cheyooh.td.R;
import com.android.cheyooh.util.ToastUtil;

/** 编辑资料: 昵称和性别(1 男, 2 女), 保存到服务器和本地 */
public class UserEditInfoActivity extends RequestActivity implements View.OnClickListener {

    private EditText nickNameEdit;
    private RadioButton womanButton;
    private String nickName;
    private int gender;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_info;
    }

    @Override
    protected void initViews() {
        nickNameEdit = (EditText) findViewById(R.id.edit_info_nickname);
        womanButton = (RadioButton) findViewById(R.id.edit_info_gender_woman);
        findViewById(R.id.edit_info_save).setOnClickListener(this);
        UserInfo info = UserInfo.getUserInfo(this);
        if (info != null) {
            nickNameEdit.setText(info.getNickName());
            // Only the woman button is set here; a gender of 1 or 0 leaves it unchecked.
            womanButton.setChecked(info.getGender() == 2);
        }
    }

    @Override
    public void onClick(View v) {
        nickName = nickNameEdit.getText().toString().trim();
        // Any state other than the woman button checked maps to 1.
        gender = womanButton.isChecked() ? 2 : 1;
        runRequest(new EditUserRequest(nickName, gender));
    }

    @Override
    public void onTaskRunSuccessful(int taskId, TaskResult taskResult) {
        // A non-zero error code keeps the page open with the server message.
        if (taskResult.getResponse().getErrorCode() != 0) {
            ToastUtil.show(this, taskResult.getResponse().getErrorMessage());
            return;
        }
        UserInfo info = UserInfo.getUserInfo(this);
        // If the user logged out meanwhile, nothing is stored locally, yet the page still finishes
        // with RESULT_OK.
        if (info != null) {
            info.setNickName(nickName);
            info.setGender(gender);
            UserInfo.save(this, info);
        }
        setResult(RESULT_OK);
        finish();
    }
}
