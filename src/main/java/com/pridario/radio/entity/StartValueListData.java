/*
 * Star-value history reply: d.data lists entries, each with a reward type, an amount and a time.
 */
package com.pridario.radio.entity;

import java.util.List;

/**
 * 心悦值明细
 */
public class StartValueListData extends BaseEntity {

    D d;

    public D getD() {
        return d;
    }

    public static class D {
        List<StartValueInfo> data;

        public List<StartValueInfo> getData() {
            return data;
        }
    }

    public static class StartValueInfo {
        int type;//奖励类型 1-10，见 StartValueAdapter
        int xinyue;
        /**
         * Seconds rather than milliseconds, so scale by 1000L before building a date.
         */
        int time;//秒

        public int getType() {
            return type;
        }

        public int getXinyue() {
            return xinyue;
        }

        public int getTime() {
            return time;
        }
    }
}
