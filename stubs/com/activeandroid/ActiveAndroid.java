/*
 * Stand-in for com.activeandroid.ActiveAndroid of ActiveAndroid (not on any registry). Holds the
 * one SQLiteDatabase that models and queries share. There is no scan for models: initialize gets
 * the list and creates the missing tables (no migrations).
 */
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public final class ActiveAndroid {

    private static Context sContext;
    private static SQLiteDatabase sDatabase;

    private ActiveAndroid() {
    }

    /**
     * Opens (or creates) the database of the context's application. A second call closes the
     * database opened before and opens the one of the new context.
     */
    @SafeVarargs
    public static void initialize(Context context, String databaseName,
                                  Class<? extends Model>... models) {
        if (sDatabase != null) {
            sDatabase.close();
        }
        sContext = context.getApplicationContext();
        sDatabase = sContext.openOrCreateDatabase(databaseName, Context.MODE_PRIVATE, null);
        // PRAGMA foreign_keys=ON on every connection of the database.
        sDatabase.setForeignKeyConstraintsEnabled(true);
        for (Class<? extends Model> model : models) {
            sDatabase.execSQL(TableInfo.get(model).getCreateTableSql());
        }
    }

    public static SQLiteDatabase getDatabase() {
        return sDatabase;
    }

    /**
     * The application context given to initialize; content notifications go through it.
     */
    public static Context getContext() {
        return sContext;
    }

    // Model saves and deletes on the same thread run inside the open transaction.
    public static void beginTransaction() {
        sDatabase.beginTransaction();
    }

    public static void setTransactionSuccessful() {
        sDatabase.setTransactionSuccessful();
    }

    public static void endTransaction() {
        sDatabase.endTransaction();
    }
}
