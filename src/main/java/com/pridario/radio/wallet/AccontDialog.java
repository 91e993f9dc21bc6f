/*
 * A dialog, built through its Builder, that collects an account and a name. It passes both to an
 * OnAccontLisntener only when neither field is blank.
 */
package com.pridario.radio.wallet;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.pridario.radio.R;
import com.pridario.radio.config.VideoConfig;

public class AccontDialog extends Dialog {
    public interface OnAccontLisntener {
        public void onAccont(String accont, String name);
    }

    public AccontDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        OnAccontLisntener onAccontLisntener;
        Context context;

        public Builder setOnAccontLisntener(OnAccontLisntener onAccontLisntener) {
            this.onAccontLisntener = onAccontLisntener;
            return this;
        }

        public Builder(Context context) {
            this.context = context;
        }

        public AccontDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Uses the DialogBg style and adds the inflated layout at full width with content
            // height.
            final AccontDialog dialog = new AccontDialog(context, R.style.DialogBg);
            final View layout = inflater.inflate(R.layout.accont_dialog_layout, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            final EditText accontInput = (EditText) layout.findViewById(R.id.accontInput);
            final EditText nameInput = (EditText) layout.findViewById(R.id.nameInput);
            layout.findViewById(R.id.confimBtn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Input is trimmed, so whitespace alone counts as empty.
                    String accont = accontInput.getText().toString().trim();
                    String name = nameInput.getText().toString().trim();
                    // On empty input a message is shown and the dialog stays open for correction.
                    if (TextUtils.isEmpty(accont)) {
                        VideoConfig.showMsg("请输入账号");
                        return;
                    }

                    if (TextUtils.isEmpty(name)) {
                        VideoConfig.showMsg("请输入姓名");
                        return;
                    }
                    // The listener runs before dismiss, so a caller can start work such as a
                    // withdrawal from the callback.
                    if (onAccontLisntener != null) {
                        onAccontLisntener.onAccont(accont, name);
                    }
                    dialog.dismiss();
                }
            });
            return dialog;
        }
    }
}
