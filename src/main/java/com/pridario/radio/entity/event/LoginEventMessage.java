/*
 * One flag carries both cases, so a single event class serves login and logout.
 */
package com.pridario.radio.entity.event;

/**
 * EventBus 登录(true) / 注销(false) 事件
 */
public class LoginEventMessage {
    public boolean isLogin;

    public LoginEventMessage(boolean isLogin) {
        this.isLogin = isLogin;
    }
}
