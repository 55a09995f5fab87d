/*
 * Outcome listener for PermissionHelper, told the request code that finished.
 */
package e0;

public interface PermissionCallbacks {

    interface Listener {
        void onGranted(int requestCode);

        void onDenied(int requestCode);
    }
}
