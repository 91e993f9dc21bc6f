/*
 * Response model extending BaseEntity whose payload d holds two int counters, invite_num and
 * xinyue, which stay 0 unless set. Accessors are plain get/set pairs, and toString nests
 * D.toString, so one log line shows both counters inside the outer object.
 */
package com.pridario.radio.entity;

public class InviteData extends BaseEntity {

    /**
     * d : {"invite_num":0,"xinyue":0}
     * s : 1
     */

    D d;

    public D getD() {
        return d;
    }

    public void setD(D d) {
        this.d = d;
    }

    public static class D {
        /**
         * invite_num : 0
         * xinyue : 0
         */

        int invite_num;
        int xinyue;

        public int getInvite_num() {
            return invite_num;
        }

        public void setInvite_num(int invite_num) {
            this.invite_num = invite_num;
        }

        public int getXinyue() {
            return xinyue;
        }

        public void setXinyue(int xinyue) {
            this.xinyue = xinyue;
        }

        @Override
        public String toString() {
            return "D{" +
                    "invite_num=" + invite_num +
                    ", xinyue=" + xinyue +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "InviteData{" +
                "d=" + d +
                '}';
    }
}
