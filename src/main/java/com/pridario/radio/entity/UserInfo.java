/*
 * Logged-in user stored as JSON: tojson turns a user into a string for storage and toUserinfo
 * turns it back, with "" and null standing for no user on the two sides. Gson writes and reads the
 * fields by their names, so renaming a field changes the stored JSON, and a value stored under the
 * old name is ignored on reading, leaving the field at its default.
 */
package com.pridario.radio.entity;

import android.text.TextUtils;

import com.google.gson.Gson;

/**
 * 登录用户信息，以json形式存入SP
 */
public class UserInfo {

    int id;
    String key;//session_key
    String nickname;
    String avatar;
    String phone;
    /**
     * Whole seconds, like the other time fields of the replies.
     */
    int regtime;//注册时间(秒)

    /**
     * Empty or unparsable json gives null.
     */
    public static UserInfo toUserinfo(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // A new Gson is built on each call; any parse failure, such as malformed JSON, is
            // caught and turned into null instead of being thrown.
            return new Gson().fromJson(json, UserInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A null user gives "", so a logged-out account reads back as null.
     */
    public static String tojson(UserInfo userInfo) {
        // A non-null user writes all six fields, the session key included.
        return userInfo == null ? "" : new Gson().toJson(userInfo);
    }

    public int getId() {
        return id;
    }

    public String getKey() {
        return key;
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

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getRegtime() {
        return regtime;
    }

    @Override
    public String toString() {
        return "UserInfo{" +
                "id=" + id +
                ", key='" + key + '\'' +
                ", nickname='" + nickname + '\'' +
                ", avatar='" + avatar + '\'' +
                ", phone='" + phone + '\'' +
                ", regtime=" + regtime +
                '}';
    }
}
