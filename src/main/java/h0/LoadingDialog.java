/*
 * Wraps a spinner ProgressDialog that a tap outside does not cancel.
 */
package h0;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 等待对话框：转圈加提示文字
 */
public class LoadingDialog {

    private ProgressDialog dialog;

    public LoadingDialog(Context context) {
        dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setCanceledOnTouchOutside(false);
    }

    public void setMessage(String message) {
        dialog.setMessage(message);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        // The guard makes dismissing a dialog that is not showing harmless.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Dismisses the dialog and lets go of it.
     */
    public void release() {
        dismiss();
        // After release every method dereferences a null dialog, so nothing may be called on this
        // object again.
        dialog = null;
    }
}
