/*
 * Creates and upgrades the SQLite file city.db that CityDao reads and writes, at schema version 5.
 * A fresh install gets the full city table from onCreate. An existing file from an older version
 * goes through onUpgrade, which adds the columns that version lacks. The ModeHelper flags decide
 * which older columns are added and at which version. The English-name, region and time-zone
 * columns are added the same way in both cases.
 */
package weather.citydb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.prisario.weather.utils.ModeHelper;

public class CityDbHelper extends SQLiteOpenHelper {
    public CityDbHelper(Context context) {
        super(context, "city.db", null, 5);
    }

    private void createTable(SQLiteDatabase db) {
        // _key is UNIQUE and NOT NULL, which the CONFLICT_REPLACE inserts in CityDao rely on;
        // _parent_name is kept so that older rows stay readable.
        db.execSQL("CREATE TABLE IF NOT EXISTS city (_id INTEGER PRIMARY KEY AUTOINCREMENT, _key TEXT UNIQUE NOT NULL, _sort INTEGER, _city TEXT, _city_english TEXT, _parent_city TEXT, _parent_name TEXT, _parent_city_english TEXT, _area TEXT, _area_english TEXT, _country TEXT, _country_english TEXT, _country_id TEXT, region_localized TEXT, region_english TEXT, _location INTEGER, _latitude TEXT DEFAULT 0, _longitude TEXT DEFAULT 0, time_zone_name TEXT, time_zone_gmt_offset TEXT)");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // There are two column histories. Outside modes 0, 3 and 4, data at version 2 gets
        // _country_id and _parent_name. In those modes, the same data gets _latitude, _longitude,
        // _country_id and _parent_city.
        if (!(ModeHelper.isMode0() || ModeHelper.isMode3() || ModeHelper.isMode4())) {

            if (oldVersion <= 1) {
                db.execSQL("ALTER TABLE city ADD COLUMN _latitude TEXT DEFAULT 0");
                db.execSQL("ALTER TABLE city ADD COLUMN _longitude TEXT DEFAULT 0");
                db.execSQL("ALTER TABLE city ADD COLUMN _parent_city TEXT");
            }

            if (oldVersion <= 2) {
                db.execSQL("ALTER TABLE city ADD COLUMN _country_id TEXT");
            }

            if (oldVersion <= 2) {
                db.execSQL("ALTER TABLE city ADD COLUMN _parent_name TEXT");
            }
        } else {
            if (oldVersion <= 1) {
                // SQLite treats the COLUMN keyword as optional, so ADD alone still adds a column.
                db.execSQL("ALTER TABLE city ADD _parent_name TEXT");
            }
            if (oldVersion <= 2) {
                db.execSQL("ALTER TABLE city ADD _latitude TEXT DEFAULT 0");
                db.execSQL("ALTER TABLE city ADD _longitude TEXT DEFAULT 0");
            }
            if (oldVersion <= 3) {
                db.execSQL("ALTER TABLE city ADD COLUMN _country_id TEXT");
                db.execSQL("ALTER TABLE city ADD COLUMN _parent_city TEXT");
            }
        }
        // onUpgrade runs only when the stored version is below 5, so in both branches this block
        // runs on every upgrade.
        if (oldVersion <= 4) {
            db.execSQL("ALTER TABLE city ADD COLUMN _city_english TEXT");
            db.execSQL("ALTER TABLE city ADD COLUMN _parent_city_english TEXT");
            db.execSQL("ALTER TABLE city ADD COLUMN _area_english TEXT");
            db.execSQL("ALTER TABLE city ADD COLUMN _country_english TEXT");
            db.execSQL("ALTER TABLE city ADD COLUMN region_localized TEXT");
            db.execSQL("ALTER TABLE city ADD COLUMN region_english TEXT");
            db.execSQL("ALTER TABLE city ADD COLUMN time_zone_name TEXT");
            db.execSQL("ALTER TABLE city ADD COLUMN time_zone_gmt_offset TEXT");
        }
    }
}
