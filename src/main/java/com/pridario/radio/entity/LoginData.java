/*
 * Reply whose d.userinfo carries the user's id, session key and profile; d is null until filled.
 */
package com.pridario.radio.entity;

/**
 * 登录 / 更新设备id 返回
 */
public class LoginData extends BaseEntity {

    D d;

    public D getD() {
        return d;
    }

    public static class D {
        UserInfo userinfo;

        public UserInfo getUserinfo() {
            return userinfo;
        }
    }
}
