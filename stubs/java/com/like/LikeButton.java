// Stand-in for LikeButton's com.like.LikeButton: a like toggle showing liked (pink) or not liked
// (grey); a click flips the state.
package com.like;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class LikeButton extends ImageView implements View.OnClickListener {
    private boolean liked;

    public LikeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
        setLiked(false);
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
        GradientDrawable icon = new GradientDrawable();
        icon.setShape(GradientDrawable.OVAL);
        icon.setColor(liked ? 0xFFFF4081 : 0xFFDDDDDD);
        int size = (int) (32 * getResources().getDisplayMetrics().density);
        icon.setSize(size, size);
        setImageDrawable(icon);
    }

    public boolean isLiked() {
        return liked;
    }

    /**
     * Only flips the state and icon; the library's LikeButton also animates and calls its
     * OnLikeListener.
     */
    @Override
    public void onClick(View v) {
        setLiked(!liked);
    }
}
