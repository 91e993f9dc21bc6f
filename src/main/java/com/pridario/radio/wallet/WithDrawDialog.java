/*
 * A bottom menu that shows a title and a single action button, which only dismisses the menu. Its
 * text is set through chained setters before the view is built.
 */
package com.pridario.radio.wallet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pridario.radio.R;
import com.pridario.radio.widget.bottomMenu.BottomBaseMenu;

public class WithDrawDialog extends BottomBaseMenu {
    TextView titleText;
    TextView actionBtn;
    String title;
    String actionTitle;
    Context context;

    public WithDrawDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * The setters only store their values. They appear on screen only if called before getView
     * builds the content.
     */
    public WithDrawDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public WithDrawDialog setActionTitle(String actionTitle) {
        this.actionTitle = actionTitle;
        return this;
    }

    @Override
    protected View getView() {
        // Builds the content from the stored title and action text each time the base class asks
        // for the view.
        View rootView = LayoutInflater.from(context).inflate(R.layout.with_draw_layout, null);
        titleText = (TextView) rootView.findViewById(R.id.titleText);
        actionBtn = (TextView) rootView.findViewById(R.id.actionBtn);
        titleText.setText(title);
        actionBtn.setText(actionTitle);
        actionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        return rootView;
    }

    @Override
    protected int getInAnimation() {
        return R.anim.roll_out;
    }

    @Override
    protected int getOutAnimation() {
        return R.anim.bottom_out;
    }
}
