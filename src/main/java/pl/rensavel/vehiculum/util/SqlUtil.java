package pl.rensavel.vehiculum.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.activeandroid.ActiveAndroid;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class SqlUtil {

    public float sumColumn(String table, String sumColumn) {
        return sumColumn(table, sumColumn, null);
    }

    public float sumColumn(String table, String sumColumn, String where) {
        String sumQuery;
        // A null or empty where drops the WHERE clause; for example table t, column c and where
        // "id=3" give SELECT SUM(c) FROM t WHERE id=3.
        if (!TextUtils.isEmpty(where)) {
            sumQuery = String.format("SELECT SUM(%s) FROM %s WHERE %s", sumColumn, table, where);
        } else {
            sumQuery = String.format("SELECT SUM(%s) FROM %s", sumColumn, table);
        }
        SQLiteDatabase database = ActiveAndroid.getDatabase();
        final Cursor cur = database.rawQuery(sumQuery, null);
        // Stays 0 when the cursor yields no row.
        float result = 0;
        if (cur.moveToNext()) {
            result = cur.getFloat(0);
            cur.close();
        }
        return result;
    }


    public static List<String> getDatabaseTables() {
        List<String> tableNames = new ArrayList<>();
        Cursor c = ActiveAndroid.getDatabase().rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);

        if (c.moveToFirst()) {
            while (!c.isAfterLast()) {
                tableNames.add(c.getString(c.getColumnIndex("name")));
                c.moveToNext();
            }
        }

        c.close();

        return tableNames;
    }

    public static List<String> listTableColumns(String tableName) {
        List<String> columnNames = new ArrayList<>();
        Cursor c = ActiveAndroid.getDatabase().rawQuery("pragma table_info(" + tableName + ");", null);

        if (c.moveToFirst()) {
            while (!c.isAfterLast()) {
                columnNames.add(c.getString(c.getColumnIndex("name")));
                c.moveToNext();
            }
        }
        c.close();

        return columnNames;
    }
}
