/*
 * Runtime-retained type annotation that names a model class's table, which MyDBHelper reads
 * through reflection when matching tables.
 */
package com.pridario.radio.sql;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE })
public @interface Table {
    /**
     * 表名称
     */
    String name();
}
