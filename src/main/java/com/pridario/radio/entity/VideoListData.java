/*
 * Reply holding a list of VideoEntity in d.data; d and the list both start out null.
 */
package com.pridario.radio.entity;

import com.pridario.radio.play.VideoEntity;

import java.util.List;

public class VideoListData extends BaseEntity {

    D d;

    public D getD() {
        return d;
    }

    public static class D {
        List<VideoEntity> data;

        public List<VideoEntity> getData() {
            return data;
        }
    }
}
