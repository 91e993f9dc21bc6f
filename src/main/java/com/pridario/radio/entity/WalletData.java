/*
 * Wallet reply: d holds notice lines, the amounts that may be withdrawn and the account itself,
 * with its balance, payout account and name.
 */
package com.pridario.radio.entity;

import java.util.List;

/**
 * 钱包详情，金额单位为分
 */
public class WalletData extends BaseEntity {

    D d;

    public D getD() {
        return d;
    }

    public static class D {
        List<String> tips;
        /**
         * Amounts in cents like money, so 100 stands for one yuan.
         */
        List<Integer> withdraw_options;
        WalletInfo data;

        public List<String> getTips() {
            return tips;
        }

        public List<Integer> getWithdraw_options() {
            return withdraw_options;
        }

        public WalletInfo getData() {
            return data;
        }
    }

    public static class WalletInfo {
        int money;
        String alipay;
        String name;

        public int getMoney() {
            return money;
        }

        public String getAlipay() {
            return alipay;
        }

        public String getName() {
            return name;
        }
    }
}
