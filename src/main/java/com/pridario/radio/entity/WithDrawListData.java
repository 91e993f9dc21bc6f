/*
 * Withdrawal history reply; each entry in d.data gives an amount, a time and a review status.
 */
package com.pridario.radio.entity;

import java.util.List;

/**
 * 提现记录
 */
public class WithDrawListData extends BaseEntity {

    D d;

    public D getD() {
        return d;
    }

    public static class D {
        List<WithDrawInfo> data;

        public List<WithDrawInfo> getData() {
            return data;
        }
    }

    public static class WithDrawInfo {
        int money;//分
        int time;//秒
        /**
         * Values outside 0 to 2 have no meaning here, so display code needs its own fallback for
         * them.
         */
        int status;//0审核中 1已到账 2失败

        public int getMoney() {
            return money;
        }

        public int getTime() {
            return time;
        }

        public int getStatus() {
            return status;
        }
    }
}
