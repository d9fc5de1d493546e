// Stand-in for OkGo (com.lzy.net:okgo 3.0.4, not served): persistent cache of converted results (SQLite okgo.db).
package com.lzy.okgo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheEntity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Results are stored Java-serialised under the cache key and never expire. Reads are synchronous
 * and may run on any thread.
 */
public class CacheManager {
    private static final String TABLE = "cache";

    private static CacheManager instance;

    private final SQLiteOpenHelper helper;

    public static synchronized CacheManager getInstance() {
        if (instance == null) {
            instance = new CacheManager(OkGo.getInstance().getContext());
        }
        return instance;
    }

    private CacheManager(Context context) {
        helper = new SQLiteOpenHelper(context, "okgo.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (key VARCHAR PRIMARY KEY NOT NULL, data BLOB)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * Returns null when nothing usable is stored under the key.
     */
    public CacheEntity<?> get(String key) {
        Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[]{"data"}, "key = ?",
                new String[]{key}, null, null, null);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            Object data = toObject(cursor.getBlob(0));
            if (data == null) {
                return null;
            }
            CacheEntity<Object> entity = new CacheEntity<>();
            entity.setData(data);
            return entity;
        } finally {
            cursor.close();
        }
    }

    public <T> CacheEntity<T> replace(String key, CacheEntity<T> entity) {
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("data", toByteArray(entity.getData()));
        helper.getWritableDatabase().replace(TABLE, null, values);
        return entity;
    }

    // A result that cannot be serialised is stored as null, which reads back as absent.
    private static byte[] toByteArray(Object data) {
        if (data == null) {
            return null;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(data);
            out.close();
            return bytes.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }

    // An entry written by an incompatible build reads back as absent.
    private static Object toObject(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
