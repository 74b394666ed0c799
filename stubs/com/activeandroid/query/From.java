/*
 * Stand-in for com.activeandroid.query.From of ActiveAndroid (not on any registry). The rest of a
 * Select or Delete. Clauses are kept apart and written in SQL order (FROM, JOIN, WHERE, GROUP BY,
 * ORDER BY, LIMIT) whatever order they were called in. Clause strings go into the SQL as they are
 * (no formatting); values given to where(clause, args) are bound to its '?'.
 */
package com.activeandroid.query;

import android.database.Cursor;
import android.text.TextUtils;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;
import com.activeandroid.content.ContentProvider;

import java.util.ArrayList;
import java.util.List;

public final class From {

    private final Class<? extends Model> mType;
    // Null for a Delete.
    private final Select mSelect;
    private String mAlias;
    private final StringBuilder mJoins = new StringBuilder();
    private final List<String> mWheres = new ArrayList<>();
    private final List<String> mArgs = new ArrayList<>();
    private String mGroupBy;
    private String mOrderBy;

    From(Class<? extends Model> type, Select select) {
        mType = type;
        mSelect = select;
    }

    public From as(String alias) {
        mAlias = alias;
        return this;
    }

    public Join join(Class<? extends Model> type) {
        return new Join(this, type);
    }

    void addJoin(String join) {
        mJoins.append(join);
    }

    /**
     * Joined with AND to the clauses given before.
     */
    public From where(String where) {
        mWheres.add(where);
        return this;
    }

    public From where(String where, Object... args) {
        where(where);
        for (Object arg : args) {
            mArgs.add(arg.toString());
        }
        return this;
    }

    public From and(String where) {
        return where(where);
    }

    public From groupBy(String groupBy) {
        mGroupBy = groupBy;
        return this;
    }

    public From orderBy(String orderBy) {
        mOrderBy = orderBy;
        return this;
    }

    public String toSql() {
        return toSql(false);
    }

    private String toSql(boolean single) {
        String tableName = TableInfo.get(mType).getTableName();
        StringBuilder sql = new StringBuilder();

        if (mSelect == null) {
            sql.append("DELETE ");
        } else {
            sql.append(mSelect.mAll ? "SELECT ALL " : "SELECT ");
            if (mSelect.mColumns.length > 0) {
                sql.append(TextUtils.join(", ", mSelect.mColumns));
            } else if (mJoins.length() > 0) {
                // Only the main table's columns: with every column the joined tables' Id,
                // cost etc. would hide the main table's ones.
                sql.append(mAlias != null ? mAlias : tableName).append(".*");
            } else {
                sql.append('*');
            }
            sql.append(' ');
        }

        sql.append("FROM ").append(tableName);
        if (mAlias != null) {
            sql.append(" AS ").append(mAlias);
        }
        sql.append(mJoins);

        if (mWheres.size() == 1) {
            sql.append(" WHERE ").append(mWheres.get(0));
        } else if (mWheres.size() > 1) {
            sql.append(" WHERE (").append(TextUtils.join(") AND (", mWheres)).append(')');
        }
        if (mGroupBy != null) {
            sql.append(" GROUP BY ").append(mGroupBy);
        }
        if (mOrderBy != null) {
            sql.append(" ORDER BY ").append(mOrderBy);
        }
        if (single) {
            sql.append(" LIMIT 1");
        }
        return sql.toString();
    }

    /**
     * A Select gives the rows as models (an empty list when there are none). A Delete deletes,
     * notifies the table's URI and gives null.
     */
    public <T extends Model> List<T> execute() {
        if (mSelect == null) {
            ActiveAndroid.getDatabase().execSQL(toSql(), mArgs.toArray());
            ActiveAndroid.getContext().getContentResolver()
                    .notifyChange(ContentProvider.createUri(mType, null), null);
            return null;
        }
        return query(false);
    }

    /**
     * The first row, or null when there is none.
     */
    public <T extends Model> T executeSingle() {
        if (mSelect == null) {
            execute();
            return null;
        }
        List<T> result = query(true);
        return result.isEmpty() ? null : result.get(0);
    }

    private <T extends Model> List<T> query(boolean single) {
        TableInfo tableInfo = TableInfo.get(mType);
        List<T> result = new ArrayList<>();
        Cursor cursor = ActiveAndroid.getDatabase().rawQuery(toSql(single),
                mArgs.toArray(new String[0]));
        try {
            while (cursor.moveToNext()) {
                T model = tableInfo.fromCursor(cursor);
                result.add(model);
            }
        } finally {
            cursor.close();
        }
        return result;
    }
}
