/*
 * Builds SQLite tables from model classes annotated with Table and Column, and reads back which
 * tables and columns a database already has. createTablesByClasses calls createTable for each
 * class. createTable merges the class's Column fields with those of its direct superclass through
 * joinFields, and maps each field's Java type to a SQLite type through getColumnType. getTables
 * and getColumns query the schema, and each closes its cursor in a finally block.
 */
package com.pridario.radio.sql;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 根据带 Table / Column 注解的模型类建表，并读取库里现有的表和字段
 */
public class TableHelper {

    /**
     * Classes are created in array order. CREATE TABLE IF NOT EXISTS leaves an existing table as
     * it is, so new Column fields are not added to it.
     */
    public static void createTablesByClasses(SQLiteDatabase db, Class<?>[] classes) {
        for (Class<?> clazz : classes) {
            createTable(db, clazz);
        }
    }

    /**
     * One column per Column field of the class and its direct superclass.
     */
    public static void createTable(SQLiteDatabase db, Class<?> clazz) {
        StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ");
        // The class must carry a Table annotation, since its name is read without a null check.
        sb.append(clazz.getAnnotation(Table.class).name()).append(" (");
        // Only the direct superclass is joined; Column fields further up the hierarchy are not
        // included.
        List<Field> fields = joinFields(clazz.getDeclaredFields(), clazz.getSuperclass().getDeclaredFields());
        for (int i = 0; i < fields.size(); i++) {
            Field field = fields.get(i);
            // For example, an int field with column "id" and a String field with column "title" in
            // a class whose table is "t" give "CREATE TABLE IF NOT EXISTS t (id INTEGER, title
            // TEXT)".
            sb.append(i == 0 ? "" : ", ").append(field.getAnnotation(Column.class).name())
                    .append(" ").append(getColumnType(field.getType()));
        }
        db.execSQL(sb.append(")").toString());
    }

    /**
     * 库里的表名，不含 android_metadata 和 sqlite_ 开头的系统表
     */
    public static List<String> getTables(SQLiteDatabase db) {
        List<String> tables = new ArrayList<>();
        // The substr check compares the first 7 characters with "sqlite_", so SQLite's internal
        // tables are dropped along with android_metadata.
        Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = ? AND name != ? AND substr(name, 1, 7) != ?",
                new String[]{"table", "android_metadata", "sqlite_"});
        try {
            while (cursor.moveToNext()) {
                tables.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return tables;
    }

    /**
     * 表的字段名
     */
    public static List<String> getColumns(SQLiteDatabase db, String table) {
        // LIMIT 0 returns no rows, but the cursor still carries the column names. The table name
        // is concatenated in, so it must be a valid identifier.
        Cursor cursor = db.rawQuery("SELECT * FROM " + table + " LIMIT 0", null);
        try {
            return new ArrayList<>(Arrays.asList(cursor.getColumnNames()));
        } finally {
            cursor.close();
        }
    }

    /**
     * Column fields of the model first, then those of its superclass; a column name already
     * taken by the model is not added again.
     */
    public static List<Field> joinFields(Field[] fields, Field[] superFields) {
        // The map is keyed by column name and keeps insertion order. Model fields come first, so a
        // model field wins over a superclass field with the same column name.
        Map<String, Field> map = new LinkedHashMap<>();
        for (Field[] group : new Field[][]{fields, superFields}) {
            for (Field field : group) {
                Column column = field.getAnnotation(Column.class);
                if (column != null && !map.containsKey(column.name())) {
                    map.put(column.name(), field);
                }
            }
        }
        return new ArrayList<>(map.values());
    }

    /**
     * SQLite 类型：整数与布尔为 INTEGER，小数为 REAL，byte[] 为 BLOB，其余 TEXT
     */
    public static String getColumnType(Class<?> type) {
        // Booleans are stored as INTEGER. Any type not listed here, such as String, falls through
        // to TEXT.
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class
                || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        } else if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        } else if (type == byte[].class) {
            return "BLOB";
        }
        return "TEXT";
    }
}
