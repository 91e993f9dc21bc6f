/*
 * Binds value records to list rows, each showing a signed amount, a formatted time and a title
 * chosen by reward type. It reads the list it was given on every call, so the owning activity
 * changes that list and then notifies this adapter.
 */
package com.pridario.radio.main;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pridario.radio.R;
import com.pridario.radio.base.BaseActivity;
import com.pridario.radio.entity.StartValueListData;
import com.pridario.radio.tools.ComputingTime;

import java.util.List;

public class StartValueAdapter extends RecyclerView.Adapter<StartValueAdapter.ViewHolder> {

    BaseActivity baseActivity;
    List<StartValueListData.StartValueInfo> lists;
    /**
     * Keeps the caller's list reference, so the item count follows the caller's changes.
     */
    public StartValueAdapter(BaseActivity baseActivity, List<StartValueListData.StartValueInfo> lists){
        this.baseActivity = baseActivity;
        this.lists = lists;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Rows come from the activity's getLayoutView; the parent and view type are not used.
        View v = baseActivity.getLayoutView(R.layout.item_start_value);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.initData(lists.get(position));
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder {

        TextView titleText;
        TextView timeText;
        TextView valueText;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.titleText);
            timeText = itemView.findViewById(R.id.timeText);
            valueText = itemView.findViewById(R.id.valueText);
        }

        /**
         * Sets the amount and time on every bind so a recycled row shows this record; a value of 5
         * shows as +5.
         */
        public void initData(StartValueListData.StartValueInfo startValueInfo) {
            valueText.setText("+" + startValueInfo.getXinyue());
            // The record's time goes to ComputingTime.getInitTime with a year-to-second pattern.
            timeText.setText(ComputingTime.getInitTime("yyyy-MM-dd HH:mm:ss", startValueInfo.getTime()));

            // Title by reward type
            switch (startValueInfo.getType()){
                // Types 1 to 10 each set a title; any other type sets none, so the row keeps the
                // title it showed before.
                case 1:
                    titleText.setText("观看视频奖励");
                    break;
                case 2:
                    titleText.setText("时段奖励");
                    break;
                case 3:
                    titleText.setText("评论奖励");
                    break;
                case 4:
                    titleText.setText("精彩评论奖励");
                    break;
                case 5:
                    titleText.setText("点赞奖励");
                    break;
                case 6:
                    titleText.setText("分享视频好友观看后奖励");
                    break;
                case 7:
                    titleText.setText("签到奖励");
                    break;
                case 8:
                    titleText.setText("绑定手机奖励");
                    break;
                case 9:
                    titleText.setText("邀请好友奖励");
                    break;
                case 10:
                    titleText.setText("好友进贡奖励");
                    break;
            }
        }
    }
}
