package com.pridario.radio.widget.bottomMenu;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * 底部弹出菜单基类: a full-width dialog docked at the bottom of the screen. Subclasses give its
 * view and the animations it enters and leaves with; create() builds it, show() slides it in and
 * dismiss() slides it out, then closes it.
 */
public abstract class BottomBaseMenu {
    private Context context;
    private Dialog dialog;
    private View view;

    public BottomBaseMenu(Context context) {
        this.context = context;
    }

    protected abstract View getView();

    protected abstract int getInAnimation();

    protected abstract int getOutAnimation();

    public void create() {
        view = getView();
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void show() {
        dialog.show();
        view.startAnimation(AnimationUtils.loadAnimation(context, getInAnimation()));
    }

    public void dismiss() {
        Animation out = AnimationUtils.loadAnimation(context, getOutAnimation());
        // Stays where it slid to until the dialog is gone.
        out.setFillAfter(true);
        view.startAnimation(out);
        // Closes once the leaving animation has played.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
            }
        }, out.getDuration());
    }
}
