package weather.citydb;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashSet;
import java.util.Set;

/**
 * A plain Application replaces the one the manifest names, so the app's own startup code does not
 * run and cannot create the database first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CityDbHelperTest {

    /**
     * The check is a subset test, so extra columns still pass.
     */
    private static final String[] V5_COLUMNS = {"_key", "_parent_name", "_latitude", "_longitude", "_country_id",
            "_parent_city", "_city_english", "region_localized", "time_zone_name", "time_zone_gmt_offset"};

    @Test
    public void upgradesAVersionOneDatabaseToTheFullSchema() {
        Application app = RuntimeEnvironment.getApplication();
        // The old file is written by hand with the seven early columns. setVersion stores the
        // user_version as 1, and close() releases the file so the helper opens it itself.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("city.db"), null);
        old.execSQL("CREATE TABLE city (_id INTEGER PRIMARY KEY AUTOINCREMENT, _key TEXT UNIQUE NOT NULL, _sort INTEGER, _city TEXT, _area TEXT, _country TEXT, _location INTEGER)");
        old.setVersion(1);
        old.close();

        Set<String> columns = columns(new CityDbHelper(app).getWritableDatabase());
        for (String c : V5_COLUMNS) {
            assertTrue(c, columns.contains(c));
        }
    }

    @Test
    public void createsTheFullSchemaOnAFreshInstall() {
        // No city.db exists in this test's sandbox, so the helper must build the table from
        // nothing.
        Set<String> columns = columns(new CityDbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase());
        for (String c : V5_COLUMNS) {
            assertTrue(c, columns.contains(c));
        }
    }

    private static Set<String> columns(SQLiteDatabase db) {
        Set<String> names = new HashSet<>();
        // table_info returns one row per column, with its name in "name", and no rows if the table
        // is missing. The cursor is closed by try-with-resources.
        try (Cursor c = db.rawQuery("PRAGMA table_info(city)", null)) {
            while (c.moveToNext()) {
                names.add(c.getString(c.getColumnIndex("name")));
            }
        }
        return names;
    }
}
