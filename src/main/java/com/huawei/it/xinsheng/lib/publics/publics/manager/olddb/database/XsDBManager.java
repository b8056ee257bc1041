package com.huawei.it.xinsheng.lib.publics.publics.manager.olddb.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.huawei.it.xinsheng.lib.publics.paper.bean.PaperDraftResult;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stores bean classes in tables of the older local database: one column per field (same name),
 * an int field "id" being the row id. PaperDraftResult is kept in table PaperDraftTable, other
 * classes in a table named after the class. Where-clauses are raw SQL and may end in ORDER BY.
 */
public class XsDBManager {

    private static XsDBManager instance;

    private final XsDBHelper helper;
    private final SQLiteDatabase db;
    private final Set<Class<?>> created = new HashSet<Class<?>>();

    private XsDBManager(XsDBHelper helper) {
        this.helper = helper;
        db = helper.getWritableDatabase();
    }

    public static synchronized XsDBManager create(Context context) {
        XsDBHelper helper = XsDBHelper.get(context);
        if (instance == null || instance.helper != helper) {
            instance = new XsDBManager(helper);
        }
        return instance;
    }

    public static String getTableName(Class<?> cls) {
        return cls == PaperDraftResult.class ? "PaperDraftTable" : cls.getSimpleName();
    }

    /** Inserts entity; an unset (0) id is given the new row id. */
    public synchronized void save(Object entity) {
        Class<?> cls = entity.getClass();
        checkTable(cls);
        ContentValues cv = new ContentValues();
        Field idField = null;
        try {
            for (Field f : fields(cls)) {
                Object value = f.get(entity);
                if (isId(f)) {
                    idField = f;
                    if (((Number) value).longValue() == 0) {
                        continue;
                    }
                }
                if (value == null) {
                    cv.putNull(f.getName());
                } else if (value instanceof Boolean) {
                    cv.put(f.getName(), (Boolean) value ? 1 : 0);
                } else {
                    cv.put(f.getName(), value.toString());
                }
            }
            long rowId = db.insert(getTableName(cls), null, cv);
            if (idField != null && rowId != -1) {
                if (idField.getType() == long.class) {
                    idField.setLong(entity, rowId);
                } else {
                    idField.setInt(entity, (int) rowId);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized <T> List<T> findAllByWhere(Class<T> cls, String where) {
        checkTable(cls);
        ArrayList<T> list = new ArrayList<T>();
        String sql = "SELECT * FROM " + getTableName(cls) + (isEmpty(where) ? "" : " WHERE " + where);
        Cursor c = db.rawQuery(sql, null);
        try {
            List<Field> fields = fields(cls);
            while (c.moveToNext()) {
                T entity = cls.newInstance();
                for (Field f : fields) {
                    int index = c.getColumnIndex(f.getName());
                    if (index < 0 || c.isNull(index)) {
                        continue;
                    }
                    set(entity, f, c, index);
                }
                list.add(entity);
            }
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        } finally {
            c.close();
        }
        return list;
    }

    public synchronized void deleteByWhere(Class<?> cls, String where) {
        checkTable(cls);
        db.execSQL("DELETE FROM " + getTableName(cls) + (isEmpty(where) ? "" : " WHERE " + where));
    }

    private void checkTable(Class<?> cls) {
        if (created.contains(cls)) {
            return;
        }
        StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS " + getTableName(cls) + " (");
        boolean first = true;
        for (Field f : fields(cls)) {
            if (!first) {
                sb.append(", ");
            }
            first = false;
            sb.append(f.getName());
            if (isId(f)) {
                sb.append(" INTEGER PRIMARY KEY AUTOINCREMENT");
            } else if (f.getType() == String.class) {
                sb.append(" TEXT");
            } else if (f.getType() == double.class || f.getType() == float.class
                    || f.getType() == Double.class || f.getType() == Float.class) {
                sb.append(" REAL");
            } else {
                sb.append(" INTEGER");
            }
        }
        sb.append(")");
        db.execSQL(sb.toString());
        created.add(cls);
    }

    private static void set(Object entity, Field f, Cursor c, int index) throws IllegalAccessException {
        Class<?> type = f.getType();
        if (type == String.class) {
            f.set(entity, c.getString(index));
        } else if (type == int.class || type == Integer.class) {
            f.set(entity, c.getInt(index));
        } else if (type == long.class || type == Long.class) {
            f.set(entity, c.getLong(index));
        } else if (type == boolean.class || type == Boolean.class) {
            f.set(entity, c.getInt(index) != 0);
        } else if (type == double.class || type == Double.class) {
            f.set(entity, c.getDouble(index));
        } else if (type == float.class || type == Float.class) {
            f.set(entity, c.getFloat(index));
        }
    }

    private static boolean isId(Field f) {
        return "id".equals(f.getName()) && (f.getType() == int.class || f.getType() == long.class);
    }

    private static List<Field> fields(Class<?> cls) {
        List<Field> list = new ArrayList<Field>();
        for (Field f : cls.getDeclaredFields()) {
            int mod = f.getModifiers();
            if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()) {
                continue;
            }
            Class<?> type = f.getType();
            if (type.isPrimitive() || type == String.class || Number.class.isAssignableFrom(type)
                    || type == Boolean.class) {
                f.setAccessible(true);
                list.add(f);
            }
        }
        return list;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}
