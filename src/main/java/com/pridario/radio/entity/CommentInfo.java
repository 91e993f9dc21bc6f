/*
 * No setter exists for id, so a comment filled only through the setters keeps id 0.
 */
package com.pridario.radio.entity;

/**
 * 一条评论，time 为秒
 */
public class CommentInfo {

    int id;
    int uid;
    String nickname;
    String avatar;
    String msg;
    /**
     * Whole seconds in an int; multiply by 1000L before building a millisecond time or Date.
     */
    int time;

    public int getId() {
        return id;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
