/*
 * Lazily created singleton that reads and writes long values in the private preferences file named
 * config.
 */
package g0;

import android.content.Context;
import android.content.SharedPreferences;

import com.callerix.learning.MyApplication;

public class SpUtils {

    private static SpUtils instance;

    public static synchronized SpUtils getInstance() {
        if (instance == null) {
            instance = new SpUtils();
        }
        return instance;
    }

    public long getLong(String key, long defValue) {
        return preferences().getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        // apply saves in the background, so getLong sees the value at once, but a failed save is
        // not reported.
        preferences().edit().putLong(key, value).apply();
    }

    private SharedPreferences preferences() {
        return MyApplication.getAppContext().getSharedPreferences("config", Context.MODE_PRIVATE);
    }
}
