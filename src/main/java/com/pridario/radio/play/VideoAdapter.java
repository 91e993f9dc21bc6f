/*
 * Binds each video entity to a full-item row with its cover, title and like, comment and share
 * counts, and wires the row's controls. The comment button opens a CommentFragment. Liking through
 * the like layout or the like button, and sharing, go through the holder's collectAndUp and share,
 * which send a request and, on success, update the entity and then the row's text. The entity is
 * also stored as the comment button's tag, and these replies check it so a recycled holder is not
 * given another video's numbers. A single tap on the like layout toggles play and pause.
 */
package com.pridario.radio.play;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.pridario.radio.R;
import com.pridario.radio.base.BaseActivity;
import com.pridario.radio.entity.BaseEntity;
import com.pridario.radio.http.AbstractHttpRepsonse;
import com.pridario.radio.http.VideoHttpManager;
import com.pridario.radio.main.CommentFragment;
import com.pridario.radio.tools.ShareUtils;
import com.pridario.radio.tools.UserHelper;
import com.pridario.radio.widget.VideoLikeLayout;
import com.pridario.radio.widget.listvideo.ListVideoView;
import com.like.LikeButton;

import java.util.List;

public class VideoAdapter extends RecyclerView.Adapter {

    /**
     * The host activity is the Glide context, shows server messages and supplies the fragment
     * manager for comments.
     */
    private BaseActivity mContext;
    /**
     * Kept by reference; positions index straight into it.
     */
    private List<VideoEntity> dataList;

    public VideoAdapter(BaseActivity context, List<VideoEntity> dataList) {
        this.mContext = context;
        this.dataList = dataList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_item_video, parent, false);
        // Inflated against the parent without attaching; the RecyclerView attaches the row itself.
        return new VideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        final VideoEntity videoEntity = dataList.get(position);
        bindVideo((VideoViewHolder) holder, videoEntity);
    }

    /**
     * Every bind resets the texts, the liked state and the play icon, because holders are reused
     * for other videos.
     */
    private void bindVideo(final VideoViewHolder viewHolder, final VideoEntity videoEntity) {
        RequestOptions options = new RequestOptions();
        // Caches the poster on disk both as fetched and as transformed.
        options.diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(mContext).load(videoEntity.getPoster()).apply(options).into(viewHolder.coverImage);
        viewHolder.coverImage.setVisibility(View.VISIBLE);

        // The entity rides on the tag. The click reads the one bound at click time, and a
        // successful comment bumps that entity's count and this holder's text. Like and share
        // replies compare it with their video.
        viewHolder.commentBtn.setTag(videoEntity);
        viewHolder.commentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommentFragment fragment = new CommentFragment();
                final VideoEntity tag = (VideoEntity) v.getTag();
                fragment.setBaseActivity(mContext);
                fragment.setVideoEntity(tag);
                fragment.setOnCommentSuccListener(new CommentFragment.OnCommentSuccListener() {
                    @Override
                    public void onCommSucc() {
                        tag.setCom_num(tag.getCom_num() + 1);
                        viewHolder.commentNumText.setText(String.valueOf(tag.getCom_num()));
                    }
                });
                fragment.show(mContext.getSupportFragmentManager(), CommentFragment.class.getSimpleName());
            }
        });

        viewHolder.likeLayout.setOnLikeLayoutListener(new VideoLikeLayout.OnLikeLayoutListener() {
            @Override
            public void onLike() {
                // Without a login the like goes no further and no request is sent.
                if (!UserHelper.isLogin(mContext, true)) {
                    return;
                }

                viewHolder.collectAndUp(videoEntity);
            }
        });
        viewHolder.likeLayout.setOnSingClickListener(new VideoLikeLayout.OnSingClickListener() {
            @Override
            public void onSingClick() {
                // Toggles playback and keeps the start icon visible only while paused.
                if (viewHolder.videoView.isPlaying()) {
                    viewHolder.videoView.pause();
                    viewHolder.videoPlayStart.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.videoView.start();
                    viewHolder.videoPlayStart.setVisibility(View.GONE);
                }
            }
        });

        viewHolder.likeLayout.setOnClickListener(viewHolder.likeLayout);


        viewHolder.likeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewHolder.collectAndUp(videoEntity);
            }
        });

        viewHolder.shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ShareUtils.shareText is called right away with the share URL; it does not wait
                // for the reply to the count request.
                viewHolder.share(videoEntity);
                ShareUtils.shareText(mContext, VideoHttpManager.getShareVideoUrl(videoEntity.getId()));
            }
        });

        viewHolder.titleText.setText(videoEntity.getTitle());

        viewHolder.favNumText.setText(String.valueOf(videoEntity.getTop()));
        viewHolder.commentNumText.setText(String.valueOf(videoEntity.getCom_num()));
        viewHolder.shareNumText.setText(String.valueOf(videoEntity.getShare_num()));

        // An is_top of 1 shows the video as liked; any other value shows it as unliked.
        viewHolder.likeBtn.setLiked(videoEntity.getIs_top() == 1);
        viewHolder.videoPlayStart.setVisibility(View.GONE);
    }


    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Returns the entity at a position; a position outside the list makes List.get throw.
     */
    public VideoEntity getDataByPosition(int position){
        return dataList.get(position);
    }

    /**
     * Looks up the row views once per holder, so each bind only sets values.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {

        public ListVideoView videoView;
        public ImageView coverImage;
        public View commentBtn;
        public LikeButton likeBtn;
        public VideoLikeLayout likeLayout;
        public TextView titleText;
        public TextView favNumText;
        public TextView commentNumText;
        public TextView shareNumText;
        public View shareLayout;
        public View videoPlayStart;

        public VideoViewHolder(View itemView) {
            super(itemView);
            videoView = itemView.findViewById(R.id.videoView);
            coverImage = itemView.findViewById(R.id.coverImage);
            commentBtn = itemView.findViewById(R.id.commentBtn);
            likeBtn = itemView.findViewById(R.id.likeBtn);
            likeLayout = itemView.findViewById(R.id.likeLayout);
            titleText = itemView.findViewById(R.id.titleText);
            favNumText = itemView.findViewById(R.id.favNumText);
            commentNumText = itemView.findViewById(R.id.commentNumText);
            shareNumText = itemView.findViewById(R.id.shareNumText);
            shareLayout = itemView.findViewById(R.id.shareLayout);
            videoPlayStart = itemView.findViewById(R.id.videoPlayStart);
        }

        public void collectAndUp(final VideoEntity videoEntity) {
            // Sends the current is_top plus one, so 1 for an unliked video and 2 for a liked one.
            VideoHttpManager.getInstance().collectAndUp(videoEntity.getId(), videoEntity.getIs_top() + 1, new AbstractHttpRepsonse() {
                @Override
                public void onSucces(Object result, boolean isCache) {
                    BaseEntity data = (BaseEntity) result;
                    if (data.getS() != 1) {
                        mContext.showMsg(data.getErr_str());
                        return;
                    }
                    // The entity flips before the tag check, so a later bind shows the new state:
                    // unliking lowers the count by one but not below 0, and liking raises it, for
                    // example from 4 to 5.
                    if (videoEntity.getIs_top() == 1) {
                        videoEntity.setIs_top(0);
                        videoEntity.setTop(Math.max(videoEntity.getTop() - 1, 0));
                    } else {
                        videoEntity.setIs_top(1);
                        videoEntity.setTop(videoEntity.getTop() + 1);
                    }
                    // A holder rebound to another video meanwhile keeps showing that one.
                    if (commentBtn.getTag() != videoEntity) {
                        return;
                    }

                    // Replays a click on the button so that it flips its own liked display to
                    // match the entity.
                    likeBtn.onClick(likeBtn);

                    favNumText.setText(String.valueOf(videoEntity.getTop()));
                }
            });
        }

        public void share(final VideoEntity videoEntity){
            VideoHttpManager.getInstance().share(videoEntity.getId(), new AbstractHttpRepsonse() {
                @Override
                public void onSucces(Object result, boolean isCache) {
                    BaseEntity data = (BaseEntity) result;
                    if (data.getS() != 1) {
                        mContext.showMsg(data.getErr_str());
                        return;
                    }

                    // The share is counted on the entity even if the holder has moved on, so a
                    // later bind shows it.
                    videoEntity.setShare_num(videoEntity.getShare_num() + 1);
                    // A holder rebound to another video meanwhile keeps showing that one.
                    if (commentBtn.getTag() != videoEntity) {
                        return;
                    }
                    shareNumText.setText(String.valueOf(videoEntity.getShare_num()));
                }
            });
        }
    }
}
