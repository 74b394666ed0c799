/*
 * Stand-in for com.activeandroid.query.Join of ActiveAndroid (not on any registry). An inner
 * JOIN of a From; on(...) adds it and goes back to the From.
 */
package com.activeandroid.query;

import com.activeandroid.Model;
import com.activeandroid.TableInfo;

public final class Join {

    private final From mFrom;
    private final Class<? extends Model> mType;
    private String mAlias;

    Join(From from, Class<? extends Model> type) {
        mFrom = from;
        mType = type;
    }

    public Join as(String alias) {
        mAlias = alias;
        return this;
    }

    public From on(String on) {
        StringBuilder join = new StringBuilder(" JOIN ")
                .append(TableInfo.get(mType).getTableName());
        if (mAlias != null) {
            join.append(" AS ").append(mAlias);
        }
        mFrom.addJoin(join.append(" ON ").append(on).toString());
        return mFrom;
    }
}
