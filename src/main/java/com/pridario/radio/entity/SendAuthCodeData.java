/*
 * Reply with a single string in d.token; d and token both start out null.
 */
package com.pridario.radio.entity;

/**
 * 发送验证码返回，token 在登录时回传
 */
public class SendAuthCodeData extends BaseEntity {

    D d;

    public D getD() {
        return d;
    }

    public static class D {
        String token;

        public String getToken() {
            return token;
        }
    }
}
