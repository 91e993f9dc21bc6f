package com.pridario.radio.widget.pagerlayoutmanager;

/**
 * Page events of ViewPagerLayoutManager.
 */
public interface OnViewPagerListener {
    /**
     * The first page has been laid out.
     */
    void onInitComplete();

    /**
     * A scroll settled on another page; isBottom is true for the last item.
     */
    void onPageSelected(int position, boolean isBottom);

    /**
     * A page was scrolled out; isNext is true when scrolling on to later items.
     */
    void onPageRelease(boolean isNext, int position);
}
