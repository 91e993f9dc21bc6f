/*
 * Builds a dialog that shows one of three panels: an unopened red packet, an opened packet with
 * its amount, or an invite prompt. The Builder holds the host activity and a chosen type, and
 * create() inflates the layout, wires the buttons, then calls initType to show the matching panel.
 * Opening the packet first checks login, then asks the server for the packet, and on success
 * switches the same dialog to the opened panel in place. The invite button and the packet button
 * each close the dialog and start the invite screen.
 */
package com.pridario.radio.main;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pridario.radio.R;
import com.pridario.radio.base.BaseActivity;
import com.pridario.radio.entity.AddStartValueData;
import com.pridario.radio.http.AbstractHttpRepsonse;
import com.pridario.radio.http.UserHttpManager;
import com.pridario.radio.invite.InviteActivity;
import com.pridario.radio.tools.BonusConfig;
import com.pridario.radio.tools.UserHelper;

/**
 * A Dialog with only a themed constructor; Builder.create() adds all of its content and behaviour.
 */
public class RedPackegDialog extends Dialog {

    public RedPackegDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {

        /**
         * The host activity is the dialog's context, starts the invite screen and shows server
         * error messages.
         */
        private BaseActivity context;

        public Builder(BaseActivity context){
            this.context = context;
        }

        /**
         * Panel codes accepted by setType and initType; any other value, including the default 0,
         * matches no branch and leaves every panel as the layout inflates it.
         */
        public static int RED_PACKED = 1;
        public static int OPEND = 2;
        public static int INVATE = 3;

        int type;

        /**
         * Call this before create(), which reads type once; later calls do not change a dialog
         * that is already built.
         */
        public Builder setType(int type){
            this.type = type;
            return this;
        }

        /**
         * Filled by create() and toggled by initType: the text shows for the packet and opened
         * panels, the image for the invite panel.
         */
        View closeText;
        View closeImg;

        /**
         * Each call builds a new dialog but overwrites the Builder's view fields, so initType
         * always acts on the views of the dialog built last.
         */
        public RedPackegDialog create(){
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final RedPackegDialog dialog = new RedPackegDialog(context,R.style.xiangyueDialog_no_Bg);
            View layout = inflater.inflate(R.layout.red_packeg_dialog, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            closeText = layout.findViewById(R.id.closeText);
            closeImg = layout.findViewById(R.id.closeImg);

            View openBtn = layout.findViewById(R.id.openRedPackedBtn);
            View inviteBtn = layout.findViewById(R.id.invateBtn);
            View redPackegBtn = layout.findViewById(R.id.redPackegBtn);
            final TextView getMoneyText = (TextView) layout.findViewById(R.id.getMoneyText);
            // The close button dismisses on every panel.
            layout.findViewById(R.id.closeBtn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {

                }
            });

            // These fields and the two close views must be set before initType runs, because it
            // calls setVisibility on each of them.
            redPackegLayout = layout.findViewById(R.id.redPackegLayout);
            openedLayout = layout.findViewById(R.id.openedLayout);
            invateLayout = layout.findViewById(R.id.invateLayout);

            initType(type);


            openBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When isLogin reports no login, the handler stops here and sends no request.
                    if(!UserHelper.isLogin(context, true)){
                        return;
                    }
                    UserHttpManager.getInstance().getRedPacket(new AbstractHttpRepsonse() {
                        @Override
                        public void onSucces(Object result, boolean isCache) {
                            AddStartValueData data = (AddStartValueData) result;
                            // Any status other than 1 shows the server's message and leaves the
                            // packet panel showing.
                            if(data.getS() != 1){
                                context.showMsg(data.getErr_str());
                                return;
                            }
                            // Switches this dialog to the opened panel without recreating it, then
                            // shows the amount as formatted by formatMoney, followed by the yuan
                            // sign.
                            initType(OPEND);
                            getMoneyText.setText(BonusConfig.formatMoney(data.getD().getRet()) + "元");
                        }
                    });
                }
            });


            // This button and the packet button below both dismiss first, then start
            // InviteActivity from the host activity.
            inviteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Intent intent = new Intent(context, InviteActivity.class);
                    context.startActivity(intent);
                }
            });

            redPackegBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Intent intent = new Intent(context, InviteActivity.class);
                    context.startActivity(intent);
                }
            });


            return dialog;
        }

        /**
         * For each of the three known types, exactly one panel ends up visible.
         */
        private void initType(int type) {
            if(type == RED_PACKED){
                redPackegLayout.setVisibility(View.VISIBLE);
                openedLayout.setVisibility(View.GONE);
                invateLayout.setVisibility(View.GONE);

                closeImg.setVisibility(View.GONE);
                closeText.setVisibility(View.VISIBLE);
            }else  if(type == OPEND){
                redPackegLayout.setVisibility(View.GONE);
                invateLayout.setVisibility(View.GONE);
                openedLayout.setVisibility(View.VISIBLE);

                closeImg.setVisibility(View.GONE);
                closeText.setVisibility(View.VISIBLE);
            }else  if(type == INVATE){
                redPackegLayout.setVisibility(View.GONE);
                openedLayout.setVisibility(View.GONE);
                invateLayout.setVisibility(View.VISIBLE);

                closeImg.setVisibility(View.VISIBLE);
                closeText.setVisibility(View.GONE);
            }
        }

        View redPackegLayout;
        View openedLayout;
        View invateLayout;

    }

}
