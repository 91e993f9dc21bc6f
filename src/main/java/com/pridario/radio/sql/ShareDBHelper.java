/*
 * Opens Share.db at version 12 through MyDBHelper with no model classes, so an upgrade drops every
 * table that TableHelper.getTables lists.
 */
package com.pridario.radio.sql;

import android.content.Context;

public class ShareDBHelper extends MyDBHelper {

    public static final String DBNAME = "Share.db";
    private static final int DBVERSION = 12;
    /**
     * 用于创建数据库，查询数据库中所有的表，和表中所有的字段
     */
    private static final Class<?>[] clazz = {};

    public ShareDBHelper(Context context) {
        super(context, DBNAME, null, DBVERSION, clazz);
    }

}
