/*
 * Treats the device as rooted when an su file exists in any of the listed folders, or when
 * Build.TAGS contains test-keys.
 */
package d0;

import android.os.Build;

import java.io.File;

public class AppUtils {

    private static final String[] SU_FOLDERS = {"/system/bin/", "/system/xbin/", "/sbin/",
            "/system/sd/xbin/", "/system/bin/failsafe/", "/data/local/xbin/", "/data/local/bin/",
            "/data/local/"};

    /**
     * 设备已root：常见系统目录下有su，或系统是test-keys签名的版本
     */
    public static boolean isRooted() {
        for (String folder : SU_FOLDERS) {
            if (new File(folder + "su").exists()) {
                return true;
            }
        }
        // Example: tags of release-keys,test-keys return true even when no su file is found.
        return Build.TAGS != null && Build.TAGS.contains("test-keys");
    }
}
