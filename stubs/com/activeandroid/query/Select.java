/*
 * Stand-in for com.activeandroid.query.Select of ActiveAndroid (not on any registry).
 * new Select() selects every column (*), new Select("a", "b") the named ones; all() adds ALL.
 */
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Select {

    final String[] mColumns;
    boolean mAll;

    public Select(String... columns) {
        mColumns = columns;
    }

    public Select all() {
        mAll = true;
        return this;
    }

    public From from(Class<? extends Model> type) {
        return new From(type, this);
    }
}
