/*
 * Holds, per feature, the list of base URLs sent in the dynamic config, one list per field. Each
 * list is null until filled, so a caller choosing an entry has to handle null as well as empty
 * lists.
 */
package com.pridario.radio.entity;

import java.util.List;

/**
 * 动态配置里各功能的服务器地址列表，HttpUrlUtils.getRandomUrl 从中随机取一个
 */
public class FunctionUrls {

    List<String> video;
    List<String> invite;
    List<String> user;
    List<String> wallet;
    List<String> xinyue;
    List<String> comment;
    List<String> xinyue_60;

    public List<String> getVideo() {
        return video;
    }

    public List<String> getInvite() {
        return invite;
    }

    public List<String> getUser() {
        return user;
    }

    public List<String> getWallet() {
        return wallet;
    }

    public List<String> getXinyue() {
        return xinyue;
    }

    public List<String> getComment() {
        return comment;
    }

    public List<String> getXinyue_60() {
        return xinyue_60;
    }

    @Override
    public String toString() {
        // Each list prints through its own toString, and a null list prints as "null".
        return "FunctionUrls{" +
                "video=" + video +
                ", invite=" + invite +
                ", user=" + user +
                ", wallet=" + wallet +
                ", xinyue=" + xinyue +
                ", comment=" + comment +
                ", xinyue_60=" + xinyue_60 +
                '}';
    }
}
