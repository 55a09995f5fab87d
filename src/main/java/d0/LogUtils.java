package d0;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "cloudclassroom";

    /**
     * Writes format to Android's log with "{}" replaced by arg.
     */
    public static void log(String format, Object arg) {
        // Every "{}" gets the same arg, and a null arg prints as "null".
        Log.d(TAG, format.replace("{}", String.valueOf(arg)));
    }
}
