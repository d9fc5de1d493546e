/*
 * Upgrade step for code 200 that prefixes the located city's key with "Location:" in the city
 * table. It first runs the AQI step through super.execute. Then it reads the first row whose
 * _location is "1" and, if that row's _key lacks the prefix, writes the prefixed key back.
 */
package app.update.task;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import weather.citydb.CityDao;

import com.lb.library.IoUtil;
import com.lb.library.LogUtil;

public class LocationKeyFixTask extends AqiUpdateTask {
    @Override
    public void execute() {
        super.execute();
        if (isApplicable(200)) {
            Cursor cursor = null;
            try {
                // The finally block releases the database and closes the cursor, whether the query
                // succeeds or throws.
                SQLiteDatabase database = CityDao.getInstance().openDatabase();
                cursor = database.query(
                        "city",
                        null,
                        "_location = ?",
                        new String[]{"1"},
                        null,
                        null,
                        null
                );
                if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex("_key");
                    if (columnIndex != -1) {
                        String key = cursor.getString(columnIndex);
                        // The prefix check stops a repeat run from adding the prefix twice; a null
                        // key throws into the catch, which logs it.
                        if (!key.contains("Location:")) {
                            LogUtil.log("DevLog", "2.0.0补丁: 定位城市Key添加Location");
                            ContentValues values = new ContentValues();
                            values.put("_key", "Location:" + key);
                            // The update matches every row whose _location is "1" and gives each
                            // one the prefixed key read from the first row.
                            database.update(
                                    "city",
                                    values,
                                    "_location = ?",
                                    new String[]{"1"}
                            );
                        }
                    }
                }
            } catch (Exception e) {
                LogUtil.logError("DevLog", e);
            } finally {
                CityDao.getInstance().release();
                IoUtil.closeQuietly(cursor);
            }
        }
    }
}
