/*
 * Stand-in for com.activeandroid.annotation.Column of ActiveAndroid (not on any registry). Marks a
 * field of a Model as a column. An empty name means the field name. onDelete/onUpdate apply to
 * fields whose type is a Model (a foreign key to that model's Id).
 */
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {

    enum ForeignKeyAction {
        SET_NULL, SET_DEFAULT, CASCADE, RESTRICT, NO_ACTION
    }

    String name() default "";

    boolean notNull() default false;

    ForeignKeyAction onUpdate() default ForeignKeyAction.NO_ACTION;

    ForeignKeyAction onDelete() default ForeignKeyAction.NO_ACTION;
}
