/*
 * Reply holding a list of CommentInfo in d.data; d and data both start out null.
 */
package com.pridario.radio.entity;

import java.util.List;

public class CommentListData extends BaseEntity {

    D d;

    public D getD() {
        return d;
    }

    public static class D {
        List<CommentInfo> data;

        public List<CommentInfo> getData() {
            return data;
        }
    }
}
