/*
 * Response model extending BaseEntity whose payload d carries two ints, is_get and next_time, both
 * 0 until set. D.toString reports only is_get, so next_time does not appear when the whole object
 * is logged through the nested toString.
 */
package com.pridario.radio.entity;

public class GetTimesGoldData extends BaseEntity {
    D d;

    public D getD() {
        return d;
    }

    public void setD(D d) {
        this.d = d;
    }

    public static class D {
        /**
         * is_get : 0
         */
        int is_get;  //是否可以继续领取 1可以 0不可以
        int next_time;

        public int getNext_time() {
            return next_time;
        }

        public void setNext_time(int next_time) {
            this.next_time = next_time;
        }

        public int getIs_get() {
            return is_get;
        }

        public void setIs_get(int is_get) {
            this.is_get = is_get;
        }

        @Override
        public String toString() {
            return "D{" +
                    "is_get=" + is_get +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "GetTimesGoldData{" +
                "d=" + d +
                '}';
    }
}
