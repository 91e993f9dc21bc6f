/*
 * Base for the response models here: it holds the int s, the text err_str and a tag object callers
 * may attach, and the subclasses add their payload in a field named d.
 */
package com.pridario.radio.entity;

/**
 * 共有类
 */

public class BaseEntity {
    public int s;
    public String err_str;
    public Object tag;

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public int getS() {
        return s;
    }

    public void setS(int s) {
        this.s = s;
    }

    public String getErr_str() {
        return err_str;
    }

    public void setErr_str(String err_str) {
        this.err_str = err_str;
    }

    @Override
    public String toString() {
        return "BaseEntity{" +
                "s=" + s +
                ", err_str='" + err_str + '\'' +
                ", tag=" + tag +
                '}';
    }
}
