/*
 * Builds a reward dialog that shows a title and "+N心悦值", with an OK button that closes it. The
 * Builder collects the title and the amount. create() inflates the layout, fills it in and wires
 * the button, but does not show the dialog.
 */
package com.pridario.radio.tools;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pridario.radio.R;

/**
 * 奖励提示框：标题和获得的心悦值
 */
public class TimeHelpDialog {

    public static class Builder {
        private Context context;
        private String title;
        /**
         * If setGold is never called, this stays 0 and the dialog shows "+0心悦值".
         */
        private int gold;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setGold(int gold) {
            this.gold = gold;
            return this;
        }

        public Dialog create() {
            // The dialog is final so the anonymous click listener can dismiss this same instance.
            final Dialog dialog = new Dialog(context, R.style.xiangyueDialog_no_Bg);
            // With a null root, the layout params of the layout's root are dropped; setContentView
            // supplies the dialog's own params.
            View layout = LayoutInflater.from(context).inflate(R.layout.dialog_time_help, null);
            ((TextView) layout.findViewById(R.id.timeHelpTitle)).setText(title);
            ((TextView) layout.findViewById(R.id.timeHelpGold)).setText("+" + gold + "心悦值");
            layout.findViewById(R.id.timeHelpOk).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            // The dialog is returned unshown; the caller must call show().
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
