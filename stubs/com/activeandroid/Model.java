/*
 * Stand-in for com.activeandroid.Model of ActiveAndroid (not on any registry). A row of the table
 * named by the subclass's @Table; its @Column fields (those of model superclasses included) are
 * the other columns. An instance holds nothing but its id, so Kryo can copy it: the table data of
 * each class is kept in TableInfo's static cache.
 */
package com.activeandroid;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.content.ContentProvider;
import com.activeandroid.query.Select;

public abstract class Model {

    private Long mId;

    public Model() {
    }

    /**
     * Null until the first save.
     */
    public final Long getId() {
        return mId;
    }

    final void setId(Long id) {
        mId = id;
    }

    /**
     * Inserts the row when there is no id yet and keeps the new id (-1 when the insert failed; the
     * framework logs why), else updates the row with this id.
     */
    public final Long save() {
        SQLiteDatabase database = ActiveAndroid.getDatabase();
        TableInfo tableInfo = TableInfo.get(getClass());
        ContentValues values = tableInfo.toContentValues(this);

        if (mId == null) {
            mId = database.insert(tableInfo.getTableName(), null, values);
        } else {
            database.update(tableInfo.getTableName(), values, "Id=?",
                    new String[]{mId.toString()});
        }

        notifyChange();
        return mId;
    }

    /**
     * Throws SQLiteConstraintException when a foreign key forbids the delete. The instance keeps
     * its id.
     */
    public final void delete() {
        ActiveAndroid.getDatabase().delete(TableInfo.get(getClass()).getTableName(), "Id=?",
                new String[]{String.valueOf(mId)});
        notifyChange();
    }

    /**
     * Null when the table has no row with this id.
     */
    public static <T extends Model> T load(Class<T> type, long id) {
        return new Select().from(type).where("Id=?", id).executeSingle();
    }

    private void notifyChange() {
        ActiveAndroid.getContext().getContentResolver()
                .notifyChange(ContentProvider.createUri(getClass(), mId), null);
    }

    /**
     * Two models are equal when both have an id and they are the same row of the same table;
     * without an id a model equals only itself.
     */
    @Override
    public boolean equals(Object obj) {
        if (mId != null && obj instanceof Model) {
            Model other = (Model) obj;
            return mId.equals(other.mId) && TableInfo.get(getClass()).getTableName()
                    .equals(TableInfo.get(other.getClass()).getTableName());
        }
        return this == obj;
    }

    @Override
    public int hashCode() {
        if (mId == null) {
            return super.hashCode();
        }
        return 31 * TableInfo.get(getClass()).getTableName().hashCode() + mId.hashCode();
    }
}
