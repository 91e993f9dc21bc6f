/*
 * Reply for a star-value gain or a red packet; the payload sits in d, which is null until filled.
 */
package com.pridario.radio.entity;

/**
 * 心悦值增加 / 红包返回
 */
public class AddStartValueData extends BaseEntity {

    D d;

    public D getD() {
        return d;
    }

    public static class D {
        int xinyue;//本次增加的心悦值
        int ret;//时段奖励的心悦值，红包为金额(分)

        public int getXinyue() {
            return xinyue;
        }

        public int getRet() {
            return ret;
        }
    }
}
