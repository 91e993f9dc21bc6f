/*
 * Binds a list of comments into RecyclerView rows, each showing an avatar, a nickname, the comment
 * text and a relative time. The adapter keeps the caller's list by reference, so its owner changes
 * the list and then notifies the adapter. Each row is filled by its holder's initData.
 */
package com.pridario.radio.main;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.pridario.radio.R;
import com.pridario.radio.base.BaseActivity;
import com.pridario.radio.entity.CommentInfo;
import com.pridario.radio.tools.ComputingTime;

import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.ViewHolder>{
    /**
     * Held by reference, not copied here; CommentFragment appends to this same list and then calls
     * notifyDataSetChanged.
     */
    List<CommentInfo> lists;
    BaseActivity baseActivity;

    public CommentAdapter(BaseActivity baseActivity, List<CommentInfo> lists) {
        this.baseActivity = baseActivity;
        this.lists = lists;

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The row view comes from the activity's inflation helper, and neither the parent nor the
        // view type argument is used, so every row gets the same layout.
        View v = baseActivity.getLayoutView(R.layout.item_comment_layout);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        viewHolder.initData(lists.get(i));
    }


    @Override
    public int getItemCount() {
        return lists.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        ImageView imageHead;
        TextView userNameText;
        TextView contentText, timeText;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imageHead = itemView.findViewById(R.id.imageHead);
            userNameText = itemView.findViewById(R.id.userNameText);
            timeText = itemView.findViewById(R.id.timeText);
            contentText = itemView.findViewById(R.id.contentText);
        }

        /**
         * Glide caches the avatar on disk for both the source and the transformed image, and shows
         * the empty-user drawable when the load fails. The stored time is in seconds and is
         * multiplied by a long 1000, because an int product such as 1,600,000,000 × 1000 would
         * pass int's limit of 2,147,483,647.
         */
        public void initData(CommentInfo info){
            RequestOptions options = new RequestOptions();
            options.diskCacheStrategy(DiskCacheStrategy.ALL);
            options.error(R.drawable.ic_empty_user_header);
            Glide.with(baseActivity)
                    .load(info.getAvatar())
                    .apply(options)
                    .into(imageHead);
            userNameText.setText(info.getNickname());
            contentText.setText(info.getMsg());
            // time is stored in seconds
            timeText.setText(ComputingTime.calculateInvalidTime(info.getTime() * 1000L));
        }
    }
}
