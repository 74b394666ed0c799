/*
 * Part of the ActiveAndroid stand-in (not on any registry; ActiveAndroid keeps the same data in a
 * class of this name): the table name and @Column fields of one Model class, kept in a static
 * cache so that model instances hold no reflection objects. No app code names it; Model,
 * ActiveAndroid, the query classes and ContentProvider use it.
 */
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class TableInfo {

    private static final String ID = "Id";

    private static final Map<Class<?>, TableInfo> sTableInfos = new HashMap<>();

    private final Class<? extends Model> mType;
    private final String mTableName;
    // Superclass columns first, each class in declaration order.
    private final List<Field> mFields = new ArrayList<>();
    private final List<String> mColumnNames = new ArrayList<>();

    private TableInfo(Class<? extends Model> type) {
        mType = type;
        Table table = type.getAnnotation(Table.class);
        mTableName = table != null ? table.name() : type.getSimpleName();

        List<Class<?>> classes = new ArrayList<>();
        for (Class<?> c = type; c != Model.class; c = c.getSuperclass()) {
            classes.add(0, c);
        }
        for (Class<?> c : classes) {
            for (Field field : c.getDeclaredFields()) {
                Column column = field.getAnnotation(Column.class);
                if (column != null) {
                    field.setAccessible(true);
                    mFields.add(field);
                    mColumnNames.add(TextUtils.isEmpty(column.name()) ? field.getName()
                            : column.name());
                }
            }
        }
    }

    public static synchronized TableInfo get(Class<? extends Model> type) {
        TableInfo tableInfo = sTableInfos.get(type);
        if (tableInfo == null) {
            tableInfo = new TableInfo(type);
            sTableInfos.put(type, tableInfo);
        }
        return tableInfo;
    }

    public String getTableName() {
        return mTableName;
    }

    String getCreateTableSql() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(mTableName)
                .append(" (").append(ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (int i = 0; i < mFields.size(); i++) {
            Field field = mFields.get(i);
            Column column = field.getAnnotation(Column.class);
            sql.append(", ").append(mColumnNames.get(i)).append(' ')
                    .append(getSqlType(field.getType()));
            if (column.notNull()) {
                sql.append(" NOT NULL");
            }
            if (Model.class.isAssignableFrom(field.getType())) {
                @SuppressWarnings("unchecked")
                Class<? extends Model> referenced = (Class<? extends Model>) field.getType();
                sql.append(" REFERENCES ").append(get(referenced).getTableName())
                        .append('(').append(ID).append(") ON DELETE ")
                        .append(column.onDelete().name().replace('_', ' '))
                        .append(" ON UPDATE ")
                        .append(column.onUpdate().name().replace('_', ' '));
            }
        }
        return sql.append(')').toString();
    }

    private static String getSqlType(Class<?> type) {
        if (type == int.class || type == Integer.class || type == long.class
                || type == Long.class || type == short.class || type == Short.class
                || type == boolean.class || type == Boolean.class
                || Model.class.isAssignableFrom(type)) {
            return "INTEGER";
        }
        if (type == float.class || type == Float.class || type == double.class
                || type == Double.class) {
            return "REAL";
        }
        if (type == String.class || type.isEnum()) {
            return "TEXT";
        }
        if (type == byte[].class) {
            return "BLOB";
        }
        // Any other field type throws here; ActiveAndroid itself stores types such as Date and
        // Calendar through its TypeSerializer classes.
        throw new IllegalArgumentException("No column type for " + type.getName());
    }

    /**
     * The column values of a model, without the Id. A model field is stored as its id (NULL when
     * the field is null or not saved), an enum as its name, a boolean as 1 or 0.
     */
    ContentValues toContentValues(Model model) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < mFields.size(); i++) {
            String name = mColumnNames.get(i);
            Object value = getValue(mFields.get(i), model);

            if (value instanceof Model) {
                value = ((Model) value).getId();
            }

            if (value == null) {
                values.putNull(name);
            } else if (value instanceof Enum) {
                values.put(name, ((Enum<?>) value).name());
            } else if (value instanceof Boolean) {
                values.put(name, (Boolean) value ? 1 : 0);
            } else if (value instanceof Integer) {
                values.put(name, (Integer) value);
            } else if (value instanceof Long) {
                values.put(name, (Long) value);
            } else if (value instanceof Short) {
                values.put(name, (Short) value);
            } else if (value instanceof Float) {
                values.put(name, (Float) value);
            } else if (value instanceof Double) {
                values.put(name, (Double) value);
            } else if (value instanceof String) {
                values.put(name, (String) value);
            } else {
                values.put(name, (byte[]) value);
            }
        }
        return values;
    }

    /**
     * A new model from the current row. Columns missing from the cursor are left as the
     * constructor set them; a NULL column leaves a primitive field as it is.
     */
    @SuppressWarnings("unchecked")
    public <T extends Model> T fromCursor(Cursor cursor) {
        Model model;
        try {
            model = mType.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }

        int idIndex = cursor.getColumnIndex(ID);
        if (idIndex != -1) {
            model.setId(cursor.getLong(idIndex));
        }

        for (int i = 0; i < mFields.size(); i++) {
            Field field = mFields.get(i);
            int index = cursor.getColumnIndex(mColumnNames.get(i));
            if (index == -1) {
                continue;
            }
            Object value = cursor.isNull(index) ? null : readValue(cursor, index, field.getType());
            if (value != null || !field.getType().isPrimitive()) {
                setValue(field, model, value);
            }
        }
        return (T) model;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object readValue(Cursor cursor, int index, Class<?> type) {
        if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        } else if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        } else if (type == short.class || type == Short.class) {
            return cursor.getShort(index);
        } else if (type == float.class || type == Float.class) {
            return cursor.getFloat(index);
        } else if (type == double.class || type == Double.class) {
            return cursor.getDouble(index);
        } else if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(index) != 0;
        } else if (type == String.class) {
            return cursor.getString(index);
        } else if (type.isEnum()) {
            return Enum.valueOf((Class<Enum>) type, cursor.getString(index));
        } else if (type == byte[].class) {
            return cursor.getBlob(index);
        } else {
            // A related model; null when its row is gone.
            return Model.load((Class<? extends Model>) type, cursor.getLong(index));
        }
    }

    private static Object getValue(Field field, Model model) {
        try {
            return field.get(model);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static void setValue(Field field, Model model, Object value) {
        try {
            field.set(model, value);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
