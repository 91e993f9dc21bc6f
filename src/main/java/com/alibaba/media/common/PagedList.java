package com.alibaba.media.common;

import java.util.List;

/**
 * One page of a listing; pageNum starts at 1 and totalCount counts every entry of the listing.
 */
public class PagedList<T> {

    private int pageNum;
    private int pageSize;
    private long totalCount;
    private List<T> result;

    public int getPageNum() {
        return pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    public long getTotalCount() {
        return totalCount;
    }

    public List<T> getResult() {
        return result;
    }
}
