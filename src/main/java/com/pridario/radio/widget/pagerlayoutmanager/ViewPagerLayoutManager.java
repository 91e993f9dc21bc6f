package com.pridario.radio.widget.pagerlayoutmanager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * LinearLayoutManager that snaps one item per page (PagerSnapHelper) and reports page events to
 * an OnViewPagerListener.
 */
public class ViewPagerLayoutManager extends LinearLayoutManager {
    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private OnViewPagerListener onViewPagerListener;
    private RecyclerView recyclerView;
    /**
     * Last scroll distance: positive when moving on to later items.
     */
    private int drift;
    private int selectedPosition = RecyclerView.NO_POSITION;

    private final RecyclerView.OnChildAttachStateChangeListener childListener = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(View view) {
            // The first page laid out, also when a reloaded list is laid out anew, is the first
            // page selected.
            if (getChildCount() == 1 && getPosition(view) == 0) {
                selectedPosition = getPosition(view);
                onViewPagerListener.onInitComplete();
            }
        }

        @Override
        public void onChildViewDetachedFromWindow(View view) {
            // Only pages scrolled out are released; the relayout after a data change (idle)
            // rebinds the pages on screen.
            if (recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                onViewPagerListener.onPageRelease(drift >= 0, getPosition(view));
            }
        }
    };

    public ViewPagerLayoutManager(Context context, int orientation) {
        super(context, orientation, false);
    }

    public void setOnViewPagerListener(OnViewPagerListener onViewPagerListener) {
        this.onViewPagerListener = onViewPagerListener;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        recyclerView = view;
        snapHelper.attachToRecyclerView(view);
        view.addOnChildAttachStateChangeListener(childListener);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        view.removeOnChildAttachStateChangeListener(childListener);
    }

    @Override
    public void onScrollStateChanged(int state) {
        if (state != RecyclerView.SCROLL_STATE_IDLE) return;
        int position = findSnapPosition();
        if (position != RecyclerView.NO_POSITION && position != selectedPosition) {
            selectedPosition = position;
            onViewPagerListener.onPageSelected(position, position == getItemCount() - 1);
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        drift = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        drift = dx;
        return super.scrollHorizontallyBy(dx, recycler, state);
    }

    /**
     * Adapter position of the page the snap helper would settle on, NO_POSITION without pages.
     */
    public int findSnapPosition() {
        View view = snapHelper.findSnapView(this);
        return view == null ? RecyclerView.NO_POSITION : getPosition(view);
    }
}
