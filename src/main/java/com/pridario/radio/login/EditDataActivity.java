/*
 * Shows one text field, prefilled from the caller's intent extras, and returns its trimmed text to
 * the caller under EXTRA_VALUE with RESULT_OK; blank input is refused with a message and the
 * screen stays open.
 */
package com.pridario.radio.login;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pridario.radio.R;
import com.pridario.radio.base.BaseActivity;

/**
 * 更新数据（修改昵称）
 */
public class EditDataActivity extends BaseActivity {
    /**
     * Intent key for the optional screen title; when it is missing or empty, the layout's own
     * title text is kept.
     */
    public static final String EXTRA_TITLE="extraTitle";
    public static final String EXTRA_VALUE="extraValue";
    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_data;
    }


    TextView titleText;
    EditText editInput;
    View confimBtn;


    String actionTitle;
    String editValue;
    @Override
    protected void initialize() {
        actionTitle=getIntent().getStringExtra(EXTRA_TITLE);
        editValue=getIntent().getStringExtra(EXTRA_VALUE);
    }

    @Override
    protected void initView() {
        titleText=findViewById(R.id.titleText);
        editInput=findViewById(R.id.editInput);
        confimBtn=findViewById(R.id.confimBtn);

        if(!TextUtils.isEmpty(actionTitle)){
            titleText.setText(actionTitle);
        }
        if(!TextUtils.isEmpty(editValue)){
            editInput.setText(editValue);
            // Puts the cursor after the prefilled text so typing appends to it.
            editInput.setSelection(editValue.length());
        }

        confimBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Whitespace-only input counts as empty, and the same trimmed text is what gets
                // returned.
                if(editInput.getText().toString().trim().length()==0){
                    showMsg("请输入内容");
                    return;
                }
                Intent intent=new Intent();
                intent.putExtra(EXTRA_VALUE,editInput.getText().toString().trim());
                setResult(RESULT_OK,intent);
                finish();
            }
        });
    }


}
