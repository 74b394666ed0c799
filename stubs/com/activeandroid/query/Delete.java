/*
 * Stand-in for com.activeandroid.query.Delete of ActiveAndroid (not on any registry).
 * new Delete().from(X.class) is DELETE FROM the table of X.
 */
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Delete {

    public From from(Class<? extends Model> type) {
        return new From(type, null);
    }
}
