/*
 * Feedback screen. The send button checks that the trimmed input is not empty, posts it through
 * UserHttpManager.feedback, and closes the activity only on a success response.
 */
package com.pridario.radio.setting;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.pridario.radio.R;
import com.pridario.radio.base.BaseActivity;
import com.pridario.radio.entity.BaseEntity;
import com.pridario.radio.http.AbstractHttpRepsonse;
import com.pridario.radio.http.UserHttpManager;

public class FeedBackActivity extends BaseActivity {

    EditText contentInput;
    View sendBtn;

    @Override
    protected void initialize() {

    }
    @Override
    protected void initView() {

        contentInput = (EditText) findViewById(R.id.contentInput);
        sendBtn = findViewById(R.id.sendBtn);

        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Whitespace-only input counts as empty and is rejected before any request is
                // sent.
                if (TextUtils.isEmpty(contentInput.getText().toString().trim())) {
                    showMsg("请输入反馈内容");
                    return;
                }


                UserHttpManager.getInstance().feedback(contentInput.getText().toString().trim(), new AbstractHttpRepsonse() {
                    @Override
                    public void onSucces(Object object, boolean isCache) {
                        // The response object is cast to BaseEntity. An s of 1 means success; any
                        // other value shows the server's err_str and keeps the screen open with
                        // the text intact, so it can be sent again.
                        BaseEntity entity = (BaseEntity) object;

                        if (1 != entity.getS()) {
                            showMsg(entity.getErr_str());
                            return;
                        }

                        showMsg("感谢您的反馈");
                        finish();

                    }
                });

            }
        });

    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

}
