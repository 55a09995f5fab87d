/*
 * Finishes an activity and shows a long toast when Build fields match common emulator values.
 */
package d0;

import android.app.Activity;
import android.os.Build;

public class DeviceGuard {

    /**
     * 模拟器上运行时，提示并关闭界面
     */
    public static void guard(Activity activity) {
        if (isEmulator()) {
            activity.finish();
            ToastUtils.showLong("检测到模拟器运行，会存在风险。");
        }
    }

    private static boolean isEmulator() {
        // A single match is enough; for example a fingerprint that starts with generic, or
        // hardware named goldfish or ranchu.
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.equals("goldfish") || Build.HARDWARE.equals("ranchu")
                || Build.PRODUCT.startsWith("sdk");
    }
}
