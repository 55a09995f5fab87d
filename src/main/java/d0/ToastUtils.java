/*
 * Shows long or short toasts through the context that MyApplication.getAppContext() returns, so
 * callers need to pass no Context.
 */
package d0;

import android.widget.Toast;

import com.callerix.learning.MyApplication;

public class ToastUtils {

    public static void showLong(String message) {
        Toast.makeText(MyApplication.getAppContext(), message, Toast.LENGTH_LONG).show();
    }

    public static void showShort(String message) {
        Toast.makeText(MyApplication.getAppContext(), message, Toast.LENGTH_SHORT).show();
    }
}
