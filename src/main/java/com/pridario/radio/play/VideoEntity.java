/*
 * One video as the server sends it; like, comment and share counts have setters so they can change
 * in place, while id, title, poster and play_data are read-only. It has no explicit
 * serialVersionUID, so changing the fields changes the computed one and copies serialized with the
 * old shape no longer deserialize.
 */
package com.pridario.radio.play;

import java.io.Serializable;

/**
 * 视频信息；Serializable 以便放入 VideoPlayFragment 的参数
 */
public class VideoEntity implements Serializable {

    int id;
    String title;
    String poster;//封面
    String play_data;//播放地址，带 Expires(秒) 参数
    int top;//点赞数
    /**
     * An int flag rather than a boolean, compared with 1 for liked.
     */
    int is_top;//1 已点赞
    int com_num;
    int share_num;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPoster() {
        return poster;
    }

    public String getPlay_data() {
        return play_data;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getIs_top() {
        return is_top;
    }

    public void setIs_top(int is_top) {
        this.is_top = is_top;
    }

    public int getCom_num() {
        return com_num;
    }

    public void setCom_num(int com_num) {
        this.com_num = com_num;
    }

    public int getShare_num() {
        return share_num;
    }

    public void setShare_num(int share_num) {
        this.share_num = share_num;
    }
}
