/*
 * A grid adapter that draws each withdrawal option and highlights the item at selectIndex. It
 * reads the list it was given directly, so the caller's changes to that list appear after
 * notifyDataSetChanged.
 */
package com.pridario.radio.wallet;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pridario.radio.R;
import com.pridario.radio.base.BaseActivity;

import java.util.List;

public class WalletAdapter extends BaseAdapter {
    List<Integer> lists;
    BaseActivity baseActivity;
    /**
     * Defaults to 0, so the first option is highlighted until the user picks another.
     */
    int selectIndex;

    public WalletAdapter(BaseActivity baseActivity, List<Integer> lists) {
        this.baseActivity = baseActivity;
        this.lists = lists;

    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
        // Redraws the grid so that only the new index uses the selected background and colour.
        notifyDataSetChanged();
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Integer getItem(int i) {
        return lists.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A fresh view is inflated on every call, and the recycled view argument is ignored.
        View view1 = baseActivity.getLayoutView(R.layout.item_with_draw_layout);
        View bgView = view1.findViewById(R.id.bgLayout);
        TextView titleText = (TextView) view1.findViewById(R.id.textTitle);
        // Values are divided by 100 with integer division before display, for example 1000 shows
        // as 10 and 150 as 1.
        titleText.setText("提现" + (lists.get(i) / 100) + "元");
        if (selectIndex == i) {
            bgView.setBackgroundResource(R.drawable.with_draw_select_true);
            titleText.setTextColor(baseActivity.getResources().getColor(R.color.home_tab_selected));
        } else {
            bgView.setBackgroundResource(R.drawable.with_draw_select_false);
            titleText.setTextColor(baseActivity.getResources().getColor(R.color.mission_bg_color));
        }
        return view1;
    }
}
