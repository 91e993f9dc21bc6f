/*
 * Drives the six-cell grid of invite reward tiers, pairing each invite count in numValues with its
 * reward in startValues and highlighting one selected cell. setInviteNum turns the user's invite
 * count into a tier index by comparing it with personNumValue. setSelectPosition stores that index
 * and refreshes the grid, and InviteActivity reads numIndexValue with the same index for its tip
 * text.
 */
package com.pridario.radio.invite;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pridario.radio.R;
import com.pridario.radio.base.BaseActivity;

public class InviteNumAdapter extends BaseAdapter {

    /**
     * numValues and startValues are read at the same position, so both must keep six entries to
     * match getCount.
     */
    int[] numValues = {1, 2, 3, 5, 10, 34};
    String[] startValues = {"20000", "100000", "210000", "400000", "900000", "3400000"};
    BaseActivity baseActivity;
    /**
     * Lower bounds that setInviteNum checks in order.
     */
    public static int[] personNumValue = {1, 3, 6, 11, 21, 34}; //人数
    /**
     * InviteActivity indexes this with setInviteNum's result, so it needs entries for indexes 0 to
     * 5.
     */
    public static String[] numIndexValue = {"2", "5", "7", "8", "9", "10"};

    public InviteNumAdapter(BaseActivity activity) {
        baseActivity = activity;
    }

    /**
     * Starts at 0, so the first cell is highlighted until setSelectPosition is called.
     */
    int selectPosition;

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
        // notifyDataSetChanged makes the grid rebuild its cells so the new highlight shows.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return numValues.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call takes a new view from getLayoutView and sets text, colours and tip visibility
        // for both the selected and the unselected case.
        View view = baseActivity.getLayoutView(R.layout.item_invite_num_layout);
        TextView numText = (TextView) view.findViewById(R.id.inviteNumText);
        TextView startText = (TextView) view.findViewById(R.id.inviteStartText);
        View linearLayout = view.findViewById(R.id.inviteLayout);
        View tipView = view.findViewById(R.id.currentImageTip);
        numText.setText("邀请" + numValues[position] + "人");
        startText.setText("+" + startValues[position] + "心悦值");
        if (selectPosition == position) {
            numText.setTextColor(baseActivity.getResources().getColor(R.color.invite_num_select_text_color));
            startText.setTextColor(baseActivity.getResources().getColor(R.color.invite_num_select_text_color));
            linearLayout.setBackgroundColor(baseActivity.getResources().getColor(R.color.invite_num_bg_true));
            tipView.setVisibility(View.VISIBLE);
        } else {
            numText.setTextColor(baseActivity.getResources().getColor(R.color.text_shallow_content));
            startText.setTextColor(baseActivity.getResources().getColor(R.color.text_shallow_content));
            linearLayout.setBackgroundColor(baseActivity.getResources().getColor(R.color.invite_num_bg_false));
            tipView.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Returns the first tier whose bound exceeds personNum: 0 below 1, 1 for 1–2, 2 for 3–5, 3 for
     * 6–10, 4 for 11–20 and 5 for 21 or more, e.g. 7 invites gives 3; negative counts give 0.
     */
    public int setInviteNum(int personNum) {
        int selectValue = 0;
        if (personNum < personNumValue[0]) {
            selectValue = 0;
        } else if (personNum < personNumValue[1]) {
            selectValue = 1;
        } else if (personNum < personNumValue[2]) {
            selectValue = 2;
        } else if (personNum < personNumValue[3]) {
            selectValue = 3;
        } else if (personNum < personNumValue[4]) {
            selectValue = 4;
        } else if (personNum >= personNumValue[4]) {
            selectValue = 5;
        }
        return selectValue;
    }
}
