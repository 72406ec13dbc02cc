/*
 * Stand-in for the database layer of LitePal (org.litepal), which no registry here serves: one
 * framework SQLiteOpenHelper whose database name, version and mapped classes come from
 * assets/litepal.xml, and the reflection that maps each mapped class's fields to the columns of
 * its table (a field named id is the id column). Written from the app's calls only.
 */
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Xml;

import org.litepal.crud.LitePalSupport;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class LitePalDb {
    private static Context context;
    private static SQLiteOpenHelper helper;

    private LitePalDb() {
    }

    static synchronized void init(Context ctx) {
        if (helper != null) {
            helper.close();
            helper = null;
        }
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static synchronized SQLiteDatabase db() {
        if (helper == null) {
            if (context == null) {
                throw new IllegalStateException("LitePal.initialize(Context) was not called");
            }
            helper = open(context);
        }
        return helper.getWritableDatabase();
    }

    /** Reads assets/litepal.xml: {@code <dbname value>}, {@code <version value>}, {@code <mapping class>}. */
    private static SQLiteOpenHelper open(Context ctx) {
        String name = null;
        int version = 1;
        List<Class<?>> classes = new ArrayList<>();
        try (InputStream in = ctx.getAssets().open("litepal.xml")) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
                if (e != XmlPullParser.START_TAG) {
                    continue;
                }
                // Only dbname, version and mapping are read; LitePal's storage and cases settings
                // are ignored here, so names keep the class's and fields' own case.
                String value = parser.getAttributeValue(null, "value");
                if ("dbname".equals(parser.getName())) {
                    name = value;
                } else if ("version".equals(parser.getName())) {
                    version = Integer.parseInt(value.trim());
                } else if ("mapping".equals(parser.getName())) {
                    classes.add(Class.forName(parser.getAttributeValue(null, "class").trim()));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("assets/litepal.xml cannot be read", e);
        }
        if (name == null || name.trim().isEmpty()) {
            throw new IllegalStateException("assets/litepal.xml names no dbname");
        }
        name = name.trim().endsWith(".db") ? name.trim() : name.trim() + ".db";
        return new SQLiteOpenHelper(ctx, name, null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                createTables(db, classes);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // Upgrades only add tables and columns here, while LitePal's own upgrade also
                // drops the columns of fields removed from a model.
                createTables(db, classes);
            }
        };
    }

    /** Creates missing tables and adds missing columns; existing rows stay. */
    private static void createTables(SQLiteDatabase db, List<Class<?>> classes) {
        for (Class<?> c : classes) {
            String table = table(c);
            db.execSQL("CREATE TABLE IF NOT EXISTS \"" + table + "\" (id INTEGER PRIMARY KEY AUTOINCREMENT)");
            Set<String> existing = new HashSet<>();
            try (Cursor cursor = db.rawQuery("PRAGMA table_info(\"" + table + "\")", null)) {
                while (cursor.moveToNext()) {
                    existing.add(cursor.getString(cursor.getColumnIndexOrThrow("name")).toLowerCase());
                }
            }
            for (Field f : fields(c)) {
                if (!existing.contains(f.getName().toLowerCase())) {
                    db.execSQL("ALTER TABLE \"" + table + "\" ADD COLUMN \"" + f.getName() + "\" " + sqlType(f.getType()));
                }
            }
        }
    }

    public static String table(Class<?> c) {
        return c.getSimpleName();
    }

    private static boolean isId(Field f) {
        Class<?> t = f.getType();
        return "id".equalsIgnoreCase(f.getName())
                && (t == int.class || t == long.class || t == Integer.class || t == Long.class);
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class) {
            return "TEXT";
        }
        if (t == float.class || t == double.class || t == Float.class || t == Double.class) {
            return "REAL";
        }
        return "INTEGER";
    }

    private static boolean mapped(Class<?> t) {
        // char and Character fields get no column here, while LitePal stores them as text.
        return t.isPrimitive() && t != char.class && t != byte.class || t == String.class || t == Date.class
                || t == Integer.class || t == Long.class || t == Short.class || t == Boolean.class
                || t == Float.class || t == Double.class;
    }

    /** The column fields of a table class, its superclasses up to LitePalSupport included; not the id field. */
    public static List<Field> fields(Class<?> c) {
        List<Field> result = new ArrayList<>();
        for (Class<?> k = c; k != null && k != LitePalSupport.class && k != Object.class; k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                int m = f.getModifiers();
                if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && !f.isSynthetic() && !isId(f) && mapped(f.getType())) {
                    f.setAccessible(true);
                    result.add(f);
                }
            }
        }
        return result;
    }

    /** The values of the object's columns; with onlySet, only those that differ from their type's default. */
    public static ContentValues values(Object o, boolean onlySet) {
        ContentValues cv = new ContentValues();
        try {
            for (Field f : fields(o.getClass())) {
                Object v = f.get(o);
                if (onlySet && (v == null || v.equals(Boolean.FALSE)
                        || v instanceof Number && ((Number) v).doubleValue() == 0)) {
                    continue;
                }
                String col = f.getName();
                if (v == null) {
                    cv.putNull(col);
                } else if (v instanceof Boolean) {
                    cv.put(col, (Boolean) v ? 1 : 0);
                } else if (v instanceof Date) {
                    cv.put(col, ((Date) v).getTime());
                } else if (v instanceof Float || v instanceof Double) {
                    cv.put(col, ((Number) v).doubleValue());
                } else if (v instanceof Number) {
                    cv.put(col, ((Number) v).longValue());
                } else {
                    cv.put(col, v.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return cv;
    }

    /** Writes the row id into the object's id field, if it has one. */
    public static void setId(Object o, long id) {
        try {
            for (Class<?> k = o.getClass(); k != null && k != LitePalSupport.class; k = k.getSuperclass()) {
                for (Field f : k.getDeclaredFields()) {
                    if (!Modifier.isStatic(f.getModifiers()) && isId(f)) {
                        f.setAccessible(true);
                        Class<?> t = f.getType();
                        f.set(o, t == int.class || t == Integer.class ? (Object) (int) id : (Object) id);
                        return;
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static <T> List<T> query(Class<T> c, String where, String[] args, String order, String limit) {
        List<T> list = new ArrayList<>();
        List<Field> fields = fields(c);
        try (Cursor cursor = db().query("\"" + table(c) + "\"", null, where, args, null, null, order, limit)) {
            while (cursor.moveToNext()) {
                java.lang.reflect.Constructor<T> ctor = c.getDeclaredConstructor();
                ctor.setAccessible(true);
                T o = ctor.newInstance();
                for (Field f : fields) {
                    int i = cursor.getColumnIndex(f.getName());
                    if (i >= 0 && !cursor.isNull(i)) {
                        f.set(o, read(cursor, i, f.getType()));
                    }
                }
                long id = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
                setId(o, id);
                if (o instanceof LitePalSupport) {
                    ((LitePalSupport) o).assignBaseObjId(id);
                }
                list.add(o);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return list;
    }

    private static Object read(Cursor cursor, int i, Class<?> t) {
        if (t == String.class) {
            return cursor.getString(i);
        } else if (t == int.class || t == Integer.class) {
            return cursor.getInt(i);
        } else if (t == long.class || t == Long.class) {
            return cursor.getLong(i);
        } else if (t == short.class || t == Short.class) {
            return cursor.getShort(i);
        } else if (t == boolean.class || t == Boolean.class) {
            return cursor.getInt(i) != 0;
        } else if (t == float.class || t == Float.class) {
            return cursor.getFloat(i);
        } else if (t == double.class || t == Double.class) {
            return cursor.getDouble(i);
        }
        return new Date(cursor.getLong(i));
    }
}
