/*
 * Reads one value nested inside a JSONObject by a key path: every key but the last names a nested
 * object and the last key names the value. The three getters follow the same path logic and differ
 * only in the type read at the end. Only paths of 2, 3 or 4 keys are handled, so the value sits
 * one to three objects deep. A null object, a null key array, any other key count, or a missing
 * nested object gives the default return value.
 */
package app.weather.base;

import org.json.JSONObject;

public abstract class JsonHelper {
    /**
     * Example: getString(json, "current", "condition", "text") reads json.current.condition.text.
     * A missing last key gives optString's empty string.
     */
    public static String getString(JSONObject data, String... key) {
        if (data != null && key != null) {
            // Each length branch returns from inside its own block, so at most one branch reads
            // data for a given call.
            if (key.length == 2) {
                JSONObject data1 = data.optJSONObject(key[0]);
                if (data1 != null) {
                    return data1.optString(key[1]);
                }
            }
            if (key.length == 3) {
                JSONObject data1 = data.optJSONObject(key[0]);
                if (data1 != null) {
                    data1 = data1.optJSONObject(key[1]);
                    if (data1 != null) {
                        return data1.optString(key[2]);
                    }
                }
            }
            if (key.length == 4) {
                JSONObject data1 = data.optJSONObject(key[0]);
                if (data1 != null) {
                    data1 = data1.optJSONObject(key[1]);
                    if (data1 != null) {
                        data1 = data1.optJSONObject(key[2]);
                        if (data1 != null) {
                            return data1.optString(key[3]);
                        }
                    }
                }
            }
        }
        // A single key also ends here, because no branch reads a value straight from the top-level
        // object.
        return "";
    }
    /**
     * A missing nested object returns 0, but a missing last key returns optDouble's NaN, so
     * callers can get either value for absent data.
     */
    public static double getDouble(JSONObject data, String... key) {
        if (data != null && key != null) {
            if (key.length == 2) {
                JSONObject data1 = data.optJSONObject(key[0]);
                if (data1 != null) {
                    return data1.optDouble(key[1]);
                }
            }
            if (key.length == 3) {
                JSONObject data1 = data.optJSONObject(key[0]);
                if (data1 != null) {
                    data1 = data1.optJSONObject(key[1]);
                    if (data1 != null) {
                        return data1.optDouble(key[2]);
                    }
                }
            }
            if (key.length == 4) {
                JSONObject data1 = data.optJSONObject(key[0]);
                if (data1 != null) {
                    data1 = data1.optJSONObject(key[1]);
                    if (data1 != null) {
                        data1 = data1.optJSONObject(key[2]);
                        if (data1 != null) {
                            return data1.optDouble(key[3]);
                        }
                    }
                }
            }
        }
        return 0;
    }

    /**
     * The last key is read with optInt, which gives 0 when the key is absent or not numeric, the
     * same as the default for a broken path.
     */
    public static int getInt(JSONObject data, String... key) {
        if (data != null && key != null) {
            if (key.length == 2) {
                JSONObject data1 = data.optJSONObject(key[0]);
                if (data1 != null) {
                    return data1.optInt(key[1]);
                }
            }
            if (key.length == 3) {
                JSONObject data1 = data.optJSONObject(key[0]);
                if (data1 != null) {
                    data1 = data1.optJSONObject(key[1]);
                    if (data1 != null) {
                        return data1.optInt(key[2]);
                    }
                }
            }
            if (key.length == 4) {
                JSONObject data1 = data.optJSONObject(key[0]);
                if (data1 != null) {
                    data1 = data1.optJSONObject(key[1]);
                    if (data1 != null) {
                        data1 = data1.optJSONObject(key[2]);
                        if (data1 != null) {
                            return data1.optInt(key[3]);
                        }
                    }
                }
            }
        }
        return 0;
    }
}
