/*
 * Shows withdrawal records in a RecyclerView, one row per entry with amount, time and status. The
 * list passed in is kept as is, so later changes to it appear once the adapter is notified.
 */
package com.pridario.radio.wallet;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pridario.radio.R;
import com.pridario.radio.base.BaseActivity;
import com.pridario.radio.entity.WithDrawListData;
import com.pridario.radio.tools.BonusConfig;
import com.pridario.radio.tools.ComputingTime;

import java.util.List;

/**
 * 提现记录: amount (fen shown as yuan), request time and status of each withdrawal.
 */
public class WithDrawListAdapter extends RecyclerView.Adapter<WithDrawListAdapter.ViewHolder> {
    BaseActivity baseActivity;
    List<WithDrawListData.WithDrawInfo> lists;

    public WithDrawListAdapter(BaseActivity baseActivity, List<WithDrawListData.WithDrawInfo> lists) {
        this.baseActivity = baseActivity;
        this.lists = lists;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false gives the row RecyclerView layout
        // params; RecyclerView attaches the row itself.
        return new ViewHolder(LayoutInflater.from(baseActivity).inflate(R.layout.item_with_draw_record, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        WithDrawListData.WithDrawInfo info = lists.get(position);
        // For example, a money value of 5000 shows as "提现50.00元".
        holder.moneyText.setText("提现" + BonusConfig.formatMoney(info.getMoney()) + "元");
        // The time is read as unix seconds and formatted in the device's local time zone.
        holder.timeText.setText(ComputingTime.getInitTime("yyyy-MM-dd HH:mm", info.getTime()));
        // Status 0 shows as pending and 1 as received; any other value shows as failed.
        if (info.getStatus() == 0) {
            holder.statusText.setText("审核中");
        } else if (info.getStatus() == 1) {
            holder.statusText.setText("已到账");
        } else {
            holder.statusText.setText("提现失败");
        }
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    /**
     * Looks up the three text views once per row view, so each rebind reuses them.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView moneyText;
        TextView timeText;
        TextView statusText;

        ViewHolder(View itemView) {
            super(itemView);
            moneyText = itemView.findViewById(R.id.moneyText);
            timeText = itemView.findViewById(R.id.timeText);
            statusText = itemView.findViewById(R.id.statusText);
        }
    }
}
