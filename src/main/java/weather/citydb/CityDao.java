/*
 * Stores the saved city list in the SQLite table city through a lazily built singleton over
 * CityDbHelper. Each delete, read, update, insert and save opens the shared database with
 * openDatabase and calls release in a finally block. As a result, one connection opens when the
 * first user arrives and closes when the last one leaves. Cities become rows through
 * toContentValues and are rebuilt column by column in getAllCities. A location city's key is
 * stored with a Location: prefix, which is stripped again on read. These operations log their
 * failures instead of throwing them, so callers get no error signal.
 */
package weather.citydb;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.prisario.weather.entity.City;
import com.lb.library.ApplicationHolder;
import com.lb.library.IoUtil;
import com.lb.library.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class CityDao {
    /**
     * Volatile, so a thread that sees a non-null instance in the unlocked check also sees a fully
     * built object.
     */
    private static volatile CityDao instance;
    // 记录数据库打开的计数情况
    private final AtomicInteger openCount = new AtomicInteger();
    /**
     * Shared handle; it is replaced only when the open count rises from 0 to 1 and is closed when
     * the count falls back to 0.
     */
    private SQLiteDatabase database;
    private final CityDbHelper dbHelper;

    /**
     * Private, so getInstance is the only creator; the helper is built from the application
     * context, and no database is opened here.
     */
    private CityDao() {
        //创建或打开数据库
        dbHelper = new CityDbHelper(ApplicationHolder.getInstance().getContext());
    }

    /**
     * 转换为ContentValues写入数据库
     *
     * @param city city
     * @return ContentValues
     */
    private ContentValues toContentValues(City city) {
        // Maps every column except _id and _sort, so updates keep the stored order. A location
        // city's key gets a prefix: key 42 as a location is stored as Location:42, so it cannot
        // clash with a saved city keyed 42 under the UNIQUE _key constraint.
        ContentValues contentValues = new ContentValues();
        contentValues.put("_key", city.isLocation() ? "Location:" + city.getCityKey() : city.getCityKey());
        contentValues.put("_city", city.getLocalizedCityName());
        contentValues.put("_city_english", city.getEnCityName());
        contentValues.put("_parent_city", city.getLocalParentCityName());
        contentValues.put("_parent_city_english", city.getEnParentCityName());
        contentValues.put("_area", city.getLocalizedAreaName());
        contentValues.put("_area_english", city.getEnAreaName());
        contentValues.put("_country", city.getLocalizedCountryName());
        contentValues.put("_country_english", city.getEnCountryName());
        contentValues.put("_country_id", city.getCountryId());
        contentValues.put("region_localized", city.getLocalizedRegionName());
        contentValues.put("region_english", city.getEnRegionName());
        contentValues.put("_location", city.isLocation() ? 1 : 0);
        contentValues.put("_latitude", city.getLatitude());
        contentValues.put("_longitude", city.getLongitude());
        contentValues.put("time_zone_name", city.getTimeZoneName());
        contentValues.put("time_zone_gmt_offset", city.getTimeOffset());
        return contentValues;
    }

    /**
     * 获取单例对象
     *
     * @return CityDao
     */
    public static CityDao getInstance() {
        //单例对象：双重检验锁方法
        if (instance == null) {
            // Second check under the lock, so two threads that both saw null create only one
            // instance.
            synchronized (CityDao.class) {
                if (instance == null) {
                    instance = new CityDao();
                }
            }
        }
        return instance;
    }

    /**
     * double类型的字段
     *
     * @param cursor  cursor
     * @param columns columns
     */
    private double getDouble(Cursor cursor, String columns) {
        // Returns -1 when the cursor has no such column, because getColumnIndex reports a missing
        // column as -1.
        int i = cursor.getColumnIndex(columns);
        if (i != -1)
            return cursor.getDouble(i);
        return -1;
    }

    /**
     * float 类型的字段
     *
     * @param cursor  cursor
     * @param columns columns
     */
    private float getFloat(Cursor cursor, String columns) {
        int i = cursor.getColumnIndex(columns);
        if (i != -1)
            return cursor.getFloat(i);
        return -1;
    }

    /**
     * 整形的字段
     *
     * @param cursor  cursor
     * @param columns columns
     */
    private int getInt(Cursor cursor, String columns) {
        // A missing column yields -1, which getAllCities reads as not a location, since only 1
        // counts.
        int i = cursor.getColumnIndex(columns);
        if (i != -1)
            return cursor.getInt(i);
        return -1;
    }

    /**
     * 字符串字段
     *
     * @param cursor  cursor
     * @param columns columns
     */
    private String getString(Cursor cursor, String columns) {
        // A missing column yields null rather than -1, which lets getAllCities fall back to
        // _parent_name.
        int i = cursor.getColumnIndex(columns);
        if (i != -1) {
            return cursor.getString(i);
        }
        return null;
    }

    /**
     * Each call must follow one earlier openDatabase. It is synchronized with openDatabase so that
     * count changes and open or close never interleave, and it closes the handle only when the
     * count returns to exactly 0.
     */
    public synchronized void release() {
        if (openCount.decrementAndGet() == 0) {
            IoUtil.closeQuietly(null, database);
        }
    }

    /**
     * 删除某个城市
     *
     * @param city city
     */
    public void deleteCity(City city) {
        try {
            SQLiteDatabase db = openDatabase();
            // Builds the key the same way as toContentValues so the stored, possibly prefixed row
            // is matched; a city that is not stored deletes nothing.
            db.delete("city", "_key = ?", new String[]{city.isLocation() ? "Location:" + city.getCityKey() : city.getCityKey()});
        } catch (Exception exception) {
            LogUtil.logError("DevTrace", exception);
        } finally {
            // openDatabase raises the count before opening, so this release keeps the count
            // balanced even when opening fails.
            release();
        }
    }

    public synchronized SQLiteDatabase openDatabase() {
        // Only the caller that lifts the count from 0 to 1 opens the database; later callers share
        // that handle until release brings the count back to 0.
        if (openCount.incrementAndGet() == 1) {
            database = dbHelper.getWritableDatabase();
        }
        return database;
    }

    /**
     * 获取当前数据库的所有城市
     *
     * @return List<City>
     */
    public List<City> getAllCities() {
        List<City> allCities = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase database1 = openDatabase();
            // Rows come back in _sort order as written by insertCities; a row without _sort holds
            // NULL, which SQLite places first in ascending order.
            cursor = database1.rawQuery("SELECT * FROM city ORDER BY [_sort] ASC", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    City city = new City();
                    // Strips the prefix that toContentValues adds for location cities, so
                    // Location:42 becomes 42; replace removes every occurrence, not only a leading
                    // one.
                    String cityKey = getString(cursor, "_key");
                    if (cityKey != null) {
                        cityKey = cityKey.replace("Location:", "");
                    }
                    city.setCityKey(cityKey);
                    city.setLocalizedCityName(getString(cursor, "_city"));
                    city.setEnCityName(getString(cursor, "_city_english"));
                    String localParentCityName = getString(cursor, "_parent_city");
                    // An empty or missing _parent_city falls back to the older _parent_name
                    // column; if that column is absent too, getString gives null.
                    if (TextUtils.isEmpty(localParentCityName)) {
                        //上一个版本的数据库没有存这一个字段，查询上一个版本的数据库，不然设置为null
                        localParentCityName = getString(cursor, "_parent_name");
                    }
                    city.setLocalParentCityName(localParentCityName);
                    city.setEnParentCityName(getString(cursor, "_parent_city_english"));
                    city.setLocalizedAreaName(getString(cursor, "_area"));
                    city.setEnAreaName(getString(cursor, "_area_english"));
                    city.setLocalizedCountryName(getString(cursor, "_country"));
                    city.setEnCountryName(getString(cursor, "_country_english"));
                    city.setCountryId(getString(cursor, "_country_id"));
                    city.setLocalizedRegionName(getString(cursor, "region_localized"));
                    city.setEnRegionName(getString(cursor, "region_english"));
                    // Only a stored 1 marks a location city; 0, or -1 from a missing column, gives
                    // false.
                    city.setLocation(getInt(cursor, "_location") == 1);
                    city.setLatitude(getDouble(cursor, "_latitude"));
                    city.setLongitude(getDouble(cursor, "_longitude"));
                    city.setTimeZoneName(getString(cursor, "time_zone_name"));
                    city.setTimeOffset(getFloat(cursor, "time_zone_gmt_offset"));
                    allCities.add(city);
                }
            }
        } catch (Exception exception) {
            // An error ends the loop early, and the cities read so far are still returned.
            LogUtil.logError("DevTrace", exception);
        } finally {
            // The cursor is closed before release, so it is not left open on a database that
            // release may close.
            IoUtil.closeQuietly(cursor);
            release();
        }
        return allCities;
    }

    /**
     * 修改某个城市
     *
     * @param city city
     */
    public void updateCity(City city) {
        try {
            SQLiteDatabase db = openDatabase();
            // Matches the row by its prefixed key; the values omit _sort, so the city keeps its
            // position, and a city not yet stored is not inserted.
            db.update("city", toContentValues(city), "_key = ?", new String[]{city.isLocation() ? "Location:" + city.getCityKey() : city.getCityKey()});
        } catch (Exception exception) {
            LogUtil.logError("DevTrace", exception);
        } finally {
            release();
        }
    }

    /**
     * 插入新的city集合
     *
     * @param cityList cityList
     */
    public void insertCities(List<City> cityList) {
        // A null or empty list returns without opening the database, so no release is owed.
        if (cityList != null && cityList.size() != 0) {
            SQLiteDatabase db = null;
            try {
                db = openDatabase();
                // All inserts run in one transaction: an exception skips setTransactionSuccessful,
                // and endTransaction then rolls back every insert.
                db.beginTransaction();
                for (int i = 0; i < cityList.size(); i++) {
                    ContentValues contentValues = toContentValues(cityList.get(i));
                    // The list index becomes _sort, so list order is the order getAllCities
                    // returns; for example, the third city gets _sort 2.
                    contentValues.put("_sort", i);
                    // CONFLICT_REPLACE drops any existing row with the same _key before inserting
                    // this one, so a re-saved city takes its new _sort.
                    db.insertWithOnConflict("city", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
                }
                db.setTransactionSuccessful();
            } catch (Exception exception) {
                LogUtil.logError("DevTrace", exception);
            } finally {
                // db stays null when openDatabase threw, so endTransaction is attempted only after
                // a handle was obtained.
                if (db != null) {
                    db.endTransaction();
                }
                release();
            }
        }
    }

    /**
     * 保存定位城市
     *
     * @param city city
     */
    public void saveLocation(City city) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = openDatabase();
            ContentValues contentValues = toContentValues(city);
            //查询location为1的时候是否有数据
            cursor = db.query("city", null, "_location = ?", new String[]{String.valueOf(1)}, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                // When a location row exists, every row with _location 1 is overwritten, including
                // its _key, so the previous location city is replaced rather than kept.
                db.update("city", contentValues, "_location = ?", new String[]{String.valueOf(1)});//修改定位城市
            } else {
                // The first location city is inserted without _sort, so it reads back as NULL and
                // sorts ahead of all ordered cities.
                db.insert("city", null, contentValues);//插入第一个location
            }
        } catch (Exception exception) {
            LogUtil.logError("DevTrace", exception);
        } finally {
            release();
            IoUtil.closeQuietly(cursor);
        }
    }
}
