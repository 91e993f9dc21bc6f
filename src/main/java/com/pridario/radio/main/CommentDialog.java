/*
 * Builds a full-screen comment input dialog that hands the trimmed text to a listener. create()
 * must run first: it inflates the layout, builds the Dialog and wires every listener. Until it
 * has, show(), dismiss() and setContentInputHint() do nothing. The button view and the send view
 * both run the same blank-input check before calling OnPreDataListener.onData. The dialog stays
 * open after sending, so the caller closes it once the send succeeds.
 */
package com.pridario.radio.main;

import android.app.Dialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.pridario.radio.R;
import com.pridario.radio.base.BaseActivity;
import com.pridario.radio.widget.OnTimerClickListner;

public class CommentDialog {
    BaseActivity baseActivity;
    Dialog dialog;
    View mView, button;
    EditText contentInput;
    TextView inputNumText;
    View sendBtn;

    /**
     * Optional; when it is null, non-blank input still passes the check but is not delivered
     * anywhere.
     */
    OnPreDataListener onPreDataListener;

    public void setOnPreDataListener(OnPreDataListener onPreDataListener) {
        this.onPreDataListener = onPreDataListener;
    }

    public CommentDialog(BaseActivity baseActivity)
    {
        this.baseActivity = baseActivity;
    }


    /**
     * Only takes effect after create(), since contentInput is still null before that; the given
     * text is appended to a fixed prefix.
     */
    public void setContentInputHint(String hint){
        if (contentInput!=null)
            contentInput.setHint("回复"+hint);
    }

    public void create(){
        // Each call inflates a fresh view and, further down, builds a fresh Dialog, storing both
        // in the fields.
        mView = LayoutInflater.from(baseActivity).inflate(R.layout.comment_edit_layout, null);
        contentInput = mView.findViewById(R.id.contentInput);
        inputNumText = mView.findViewById(R.id.inputNumText);
        sendBtn = mView.findViewById(R.id.sendBtn);
        button = mView.findViewById(R.id.button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The input is trimmed first, so whitespace-only text such as "   " counts as
                // empty: it shows the message and no callback runs.
                if (contentInput.getText().toString().trim().length()==0)
                {
                    baseActivity.showMsg("请输入评论内容");
                    return;
                }

                if (onPreDataListener!=null){
                    onPreDataListener.onData(contentInput.getText().toString().trim());
                }
            }
        });

        dialog = new Dialog(baseActivity, R.style.commentDialog);
        dialog.addContentView(mView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        Window window = dialog.getWindow();
        // Removing the decor padding and setting the window to MATCH_PARENT in both directions
        // lets the layout fill the screen edge to edge.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();

        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;

        window.setAttributes(lp);

        // Resize mode shrinks the window when the soft keyboard opens, which keeps the input row
        // above the keyboard.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // The root view spans the whole window, so a tap that no child view consumes closes the
        // dialog.
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        contentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The counter shows the untrimmed length, so "ab " reads 3/300 while sending uses
                // "ab". Nothing in this listener limits the text to 300 characters.
                inputNumText.setText(contentInput.getText().toString().length()+"/300");
            }
        });

        sendBtn.setOnClickListener(new OnTimerClickListner() {
            @Override
            public void onTimerClick(View v) {
                if (contentInput.getText().toString().trim().length()==0)
                {
                    baseActivity.showMsg("请输入评论内容");
                    return;
                }

                if (onPreDataListener!=null){
                    onPreDataListener.onData(contentInput.getText().toString().trim());
                }
            }
        });

    }


    /**
     * Does nothing before create() has built the dialog; dismiss() below works the same way.
     */
    public void show(){
        if (dialog==null){
            return;
        }
        dialog.show();

    }

    public void dismiss(){
        if (dialog==null){
            return;
        }
        dialog.dismiss();
    }


    public static interface OnPreDataListener{
        public void onData(String contnet);
    }
}
