/*
 * Response model extending BaseEntity whose payload d groups int totals (number, total_bonus,
 * curr_xinyue, prev_money), a pre_rank list of UserInfo, and four MissionTimes pairs. Each
 * MissionTimes holds curr and total for one of the look, com, top and time entries. Each level's
 * toString nests the inner toString, so one log line shows the whole tree, including every
 * pre_rank entry.
 */
package com.pridario.radio.entity;

import java.util.List;

public class MissionData extends BaseEntity {

    D d;

    public D getD() {
        return d;
    }

    public void setD(D d) {
        this.d = d;
    }

    public static class D {

        /**
         * Plain ints default to 0 when never set.
         */
        int number;
        int total_bonus;
        int curr_xinyue;
        int prev_money;

        public int getPrev_money() {
            return prev_money;
        }

        public void setPrev_money(int prev_money) {
            this.prev_money = prev_money;
        }

        /**
         * Reuses the account model UserInfo for each entry and is null until set.
         */
        List<UserInfo> pre_rank;
        /**
         * These four pairs are independent and each is null until set, so check for null before
         * reading curr or total.
         */
        MissionTimes look_xinyue_times;
        MissionTimes com_xinyue_times;
        MissionTimes top_xinyue_times;
        MissionTimes time_xinyue_times;

        public MissionTimes getLook_xinyue_times() {
            return look_xinyue_times;
        }

        public void setLook_xinyue_times(MissionTimes look_xinyue_times) {
            this.look_xinyue_times = look_xinyue_times;
        }

        public MissionTimes getCom_xinyue_times() {
            return com_xinyue_times;
        }

        public void setCom_xinyue_times(MissionTimes com_xinyue_times) {
            this.com_xinyue_times = com_xinyue_times;
        }

        public MissionTimes getTop_xinyue_times() {
            return top_xinyue_times;
        }

        public void setTop_xinyue_times(MissionTimes top_xinyue_times) {
            this.top_xinyue_times = top_xinyue_times;
        }

        public MissionTimes getTime_xinyue_times() {
            return time_xinyue_times;
        }

        public void setTime_xinyue_times(MissionTimes time_xinyue_times) {
            this.time_xinyue_times = time_xinyue_times;
        }

        public int getNumber() {
            return number;
        }

        public void setNumber(int number) {
            this.number = number;
        }

        public int getTotal_bonus() {
            return total_bonus;
        }

        public void setTotal_bonus(int total_bonus) {
            this.total_bonus = total_bonus;
        }

        public int getCurr_xinyue() {
            return curr_xinyue;
        }

        public void setCurr_xinyue(int curr_xinyue) {
            this.curr_xinyue = curr_xinyue;
        }

        public List<UserInfo> getPre_rank() {
            return pre_rank;
        }

        public void setPre_rank(List<UserInfo> pre_rank) {
            this.pre_rank = pre_rank;
        }

        @Override
        public String toString() {
            // Prints every field, including each pre_rank entry, so a long list makes a long line.
            return "D{" +
                    "number=" + number +
                    ", total_bonus=" + total_bonus +
                    ", curr_xinyue=" + curr_xinyue +
                    ", prev_money=" + prev_money +
                    ", pre_rank=" + pre_rank +
                    ", look_xinyue_times=" + look_xinyue_times +
                    ", com_xinyue_times=" + com_xinyue_times +
                    ", top_xinyue_times=" + top_xinyue_times +
                    ", time_xinyue_times=" + time_xinyue_times +
                    '}';
        }
    }

    /**
     * A curr/total pair; curr 2 and total 5 print as MissionTimes{curr=2, total=5}. The class does
     * not keep curr at or below total.
     */
    public static class MissionTimes {

        int curr;
        int total;

        public int getCurr() {
            return curr;
        }

        public void setCurr(int curr) {
            this.curr = curr;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        @Override
        public String toString() {
            return "MissionTimes{" +
                    "curr=" + curr +
                    ", total=" + total +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "MissionData{" +
                "d=" + d +
                '}';
    }
}
