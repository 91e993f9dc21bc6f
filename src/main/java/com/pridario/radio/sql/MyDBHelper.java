/*
 * Creates and migrates an SQLite schema from the model classes given to the constructor, each
 * naming its table through the Table annotation. onCreate hands the whole class array to
 * TableHelper. onUpgrade reconciles an existing database with that array: it drops tables no class
 * names, creates tables for classes that have none, and adds missing columns to the rest. Fields
 * are matched to columns by their Column annotation name, which is read from every field checked,
 * so those fields must carry one.
 */
package com.pridario.radio.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MyDBHelper extends SQLiteOpenHelper {

    private static final String TAG = "MyDBHelper";
    private Context mContext;
    /**
     * Stored as passed, not copied. Each entry must carry Table, since its name is read without a
     * null check during upgrade.
     */
    private Class<?>[] modelClasses;

    public MyDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, Class<?>[] classes) {
        super(context, name, factory, version);
        modelClasses = classes;
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        TableHelper.createTablesByClasses(db, modelClasses);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A closed handle is replaced by a writable one, which is migrated and then closed. An
        // open handle is migrated in place.
        if (!db.isOpen()) {
            db = getWritableDatabase();
            updateDatabase(db);
            db.close();
        } else {
            updateDatabase(db);
        }
    }

    /**
     * 更新数据库版本
     *
     * @param db
     */
    private void updateDatabase(SQLiteDatabase db) {
        List<String> tables = TableHelper.getTables(db);
        // When no tables are reported the method returns at once, so tables for model classes are
        // not created here either.
        if (tables == null || tables.size() == 0) {
            return;
        }

        // 1.查询数据库里现有表，如果不在新表对象中，则删除。
        Iterator<String> it = tables.iterator();
        // Drops every existing table whose name matches no model class. For example, with tables
        // [user, log] and only user modelled, log is dropped.
        while (it.hasNext()) {
            boolean del = true;
            String table_name = it.next();
            for (int i = 0; i < modelClasses.length; i++) {
                Table table = modelClasses[i].getAnnotation(Table.class);
                String classTable = table.name();
                if (table_name.equals(classTable)) {
                    del = false;
                    break;
                }
            }
            if (del) {
                db.execSQL("DROP TABLE IF EXISTS " + table_name);
                // Removing the dropped name keeps the list equal to what still exists, and step 2
                // searches that list to choose between altering and creating.
                it.remove();
            }
        }

        // 2.对比查看新版模型字段，更新表(添加字段)，不存在的表则新建
        for (int i = 0; i < modelClasses.length; i++) {
            Table table = modelClasses[i].getAnnotation(Table.class);
            String classTable = table.name();
            boolean exist = false;
            for (int j = 0; j < tables.size(); j++) {
                if (classTable.equals(tables.get(j))) {
                    exist = true;
                    break;
                }
            }
            if (exist) {
                // 对于已存在的表
                List<String> columns = TableHelper.getColumns(db, classTable);
                // Fields come only from the class and its direct superclass, so deeper ancestors
                // are not examined.
                List<Field> fields = TableHelper.joinFields(modelClasses[i].getDeclaredFields(), modelClasses[i].getSuperclass().getDeclaredFields());
                if (columns != null && columns.size() != 0 && fields != null && fields.size() != 0) {
                    // Every Column field the table lacks is added, whatever the counts, so a renamed
                    // field gets its new column too. Columns are never dropped here.
                    if (findAddColumns(columns, fields).size() > 0) {
                        // 处理拓展字段（添加一列或者多列）
                        updateTableAddColumn(db, classTable, columns, fields);
                    }
                }
            } else {
                // 创建一个新表
                TableHelper.createTable(db, modelClasses[i]);
            }
        }
    }

    /**
     * 新老字段更新，拓展字段增多。
     */
    private void updateTableAddColumn(SQLiteDatabase db, String table, List<String> columns, List<Field> fields) {
        // All ALTERs for one table share a transaction. An exception is logged and thrown on, so
        // the upgrade fails and is rolled back and the version does not advance.
        try {
            db.beginTransaction();
            List<Field> addFields = findAddColumns(columns, fields);
            for (Field addField : addFields) {
                String columnType = TableHelper.getColumnType(addField.getType());
                String columnDefault = null;
                // New integer-typed columns get default 0, so rows already in the table read 0
                // rather than NULL. For example, a field whose Column name is count, mapped to
                // INTEGER, yields ALTER TABLE t ADD count INTEGER default 0.
                if ("INTEGER".equals(columnType) || "INT".equals(columnType)) {
                    columnDefault = " default 0";
                }
                StringBuilder sbField = new StringBuilder();
                // Other types are added with no default, which leaves existing rows NULL in the
                // new column.
                if (TextUtils.isEmpty(columnDefault)) {
                    sbField.append("ALTER TABLE " + table + " ADD " + addField.getAnnotation(Column.class).name() + " " + columnType);
                } else {
                    sbField.append("ALTER TABLE " + table + " ADD " + addField.getAnnotation(Column.class).name() + " " + columnType +
                            columnDefault);
                }
                db.execSQL(sbField.toString());
            }
            // 设置事务成功
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e(TAG, "数据库表更新出错", e);
            throw e;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 查找新增中有，老版本无的字段
     */
    private List<Field> findAddColumns(List<String> columns, List<Field> fields) {
        List<Field> addFields = new ArrayList<>();
        for (Field field : fields) {
            // exist stays true only when no column shares the field's Column name, which marks the
            // field as new. For example, columns [id, name] and fields id, name, age give [age].
            boolean exist = true;
            String name = field.getAnnotation(Column.class).name();
            for (String column : columns) {
                if (name.equals(column)) {
                    exist = false;
                    break;
                }
            }
            if (exist) {
                addFields.add(field);
            }
        }
        return addFields;
    }

    /**
     * 查找共同拥有的字段名称
     */
    private List<String> findCommonColumns(List<String> columns, List<Field> fields) {
        // Filters the passed list in place and returns that same list. For example, columns [id,
        // name, old] checked against fields id and name give [id, name].
        Iterator<String> it = columns.iterator();
        while (it.hasNext()) {
            boolean contain = false;
            String column = it.next();
            for (Field field : fields) {
                if (column.equals(field.getAnnotation(Column.class).name())) {
                    contain = true;
                    break;
                }
            }
            if (!contain) {
                it.remove();
            }
        }
        return columns;
    }

    /**
     * 表版本更新<br>
     * desc:(改表流程是事务性操作，要么更新成功，要么为没更新过表)
     */
    private void updateTable(SQLiteDatabase db, String table_name, Class<?> defineClass, List<String> dbColums,
                             List<Field> defineColums) {
        try {
            // Rebuilds the table inside one transaction: rename it to table_temp, create it anew
            // from the class, copy the shared columns, then drop the copy. Any exception is only
            // logged, so the transaction rolls back and the method returns normally.
            db.beginTransaction();
            // 把原来数据库表里的数据取出存到临时表里
            String tempTableName = table_name + "_temp";
            db.execSQL("ALTER TABLE " + table_name + " RENAME TO " + tempTableName);

            // 根据新的表结构重建数据表
            TableHelper.createTable(db, defineClass);

            // 取出共有字段数据更新回新的表
            List<String> colums = findCommonColumns(dbColums, defineColums);
            StringBuilder columnList = new StringBuilder();
            // Joins the names with commas and no trailing comma, so [id, name] becomes id,name.
            for (int i = 0; i < colums.size(); i++) {
                if (i == colums.size() - 1) {
                    columnList.append(colums.get(i));
                } else {
                    columnList.append(colums.get(i) + ",");
                }
            }
            // Copies only the shared columns, as in INSERT INTO t (id,name) SELECT id,name FROM
            // t_temp. Columns that exist only in the new definition are left out of the copy.
            String insertSql = "INSERT INTO " + table_name + " (" + columnList.toString() + ") " + " SELECT " + columnList.toString() + " FROM "
                    + tempTableName;
            db.execSQL(insertSql);

            // DROP临时表
            db.execSQL("DROP TABLE IF EXISTS " + tempTableName);
            // 设置事务成功
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e(TAG, "数据库表更新出错", e);
        } finally {
            db.endTransaction();
        }
    }

    @SuppressWarnings("unused")
    private String getDBName(SQLiteDatabase db) {
        if (db == null) {
            return "";
        }
        // Returns the text after the last slash, so a path ending in /databases/Share.db gives
        // Share.db. A null handle gives an empty string.
        String path = db.getPath();
        return path.substring(path.lastIndexOf("/") + 1);
    }

}
