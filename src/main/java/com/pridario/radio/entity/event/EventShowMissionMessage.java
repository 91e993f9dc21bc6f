package com.pridario.radio.entity.event;

/**
 * EventBus 事件：关闭菜单并切到任务页
 */
public class EventShowMissionMessage {
}
