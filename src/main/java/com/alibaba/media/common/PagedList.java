package com.alibaba.media.common;

import java.util.List;

/**
 * One page of a listing; totalCount counts every entry of the listing.
 */
public class PagedList<T> {

    private long totalCount;
    private List<T> result;

    public long getTotalCount() {
        return totalCount;
    }

    public List<T> getResult() {
        return result;
    }
}
