/*
 * Call checkPermissions first, then forward the activity's onRequestPermissionsResult and
 * onActivityResult here; each of the two ignores request codes other than its own. Missing
 * permissions are read fresh from the package info each time, so a change made in settings is seen
 * on return.
 */
package e0;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the permissions that the manifest names and the app doesn't hold yet, and reports the
 * outcome to its listener. A permission refused for good sends the user to the app's settings
 * screen (request 1281); the activity hands that result back through onActivityResult.
 */
public class PermissionHelper {

    private static final int REQUEST_PERMISSIONS = 1001;
    public static final int REQUEST_SETTINGS = 1281;

    private final Activity activity;
    private final PermissionCallbacks.Listener listener;

    public PermissionHelper(Activity activity, PermissionCallbacks.Listener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void checkPermissions() {
        List<String> missing = missingPermissions();
        if (missing.isEmpty()) {
            // With nothing missing, onGranted fires at once with 1001 and no prompt is shown.
            listener.onGranted(REQUEST_PERMISSIONS);
        } else {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_PERMISSIONS);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_PERMISSIONS) {
            return;
        }
        String refused = null;
        // Stops at the first refused entry; for example results [granted, denied, denied] pick
        // permissions[1].
        for (int i = 0; i < grantResults.length && refused == null; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                refused = permissions[i];
            }
        }
        // An empty result, as when the prompt is interrupted, leaves refused null and falls
        // through to onDenied.
        if (refused == null && grantResults.length > 0) {
            listener.onGranted(requestCode);
        } else if (refused != null && !ActivityCompat.shouldShowRequestPermissionRationale(activity, refused)) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivityForResult(intent, REQUEST_SETTINGS);
        } else {
            listener.onDenied(requestCode);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_SETTINGS) {
            return;
        }
        // resultCode is not used; the grants held on return decide the outcome.
        if (missingPermissions().isEmpty()) {
            listener.onGranted(requestCode);
        } else {
            listener.onDenied(requestCode);
        }
    }

    private List<String> missingPermissions() {
        List<String> missing = new ArrayList<>();
        try {
            String[] requested = activity.getPackageManager().getPackageInfo(activity.getPackageName(),
                    PackageManager.GET_PERMISSIONS).requestedPermissions;
            if (requested != null) {
                for (String permission : requested) {
                    // Normal-protection permissions are granted at install, so in practice only
                    // runtime permissions end up in this list.
                    if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                        missing.add(permission);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed.
        }
        return missing;
    }
}
