/*
 * Robolectric tests of BaseWebActivity: refusal on rooted devices, emulators and proxies,
 * deep-link parameters, scan results forwarded to the page, back handling, full-screen switching
 * on rotation, release on destroy, the hint view and loading dialog, and the isShouldHideInput tap
 * check.
 */
package com.callerix.learning.ui;

import static com.callerix.learning.AppStartTest.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.callerix.cloudclassroom_hbzx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BaseWebActivityTest {

    @Test
    public void rootedDeviceAndEmulatorAreRefused() throws Exception {
        // Tags that contain test-keys make AppUtils.isRooted true, so the launch must finish with
        // the root toast.
        ShadowBuild.setTags("release-keys,test-keys");
        assertTrue(launch(null).isFinishing());
        assertTrue(ShadowToast.showedToast("你的移动设备已root，会存在风险。"));

        // The tags go back to release-keys so that the test-keys check no longer fires; a
        // fingerprint starting with generic satisfies DeviceGuard.isEmulator.
        ShadowBuild.setTags("release-keys");
        ShadowBuild.setFingerprint("generic/sdk_phone/generic:15/AE3A/1:userdebug/test-keys");
        launch(null);
        assertTrue(ShadowToast.showedToast("检测到模拟器运行，会存在风险。"));
    }

    @Test
    public void httpProxyClosesTheScreenAfterTwoSeconds() throws Exception {
        // System properties are global to the JVM, so the finally block clears the proxy host to
        // keep it out of later tests.
        System.setProperty("http.proxyHost", "localhost");
        try {
            BaseWebActivity activity = launch(null);
            // Clears any finishing flag set during launch, so the later assertion can only pass
            // through the delayed close.
            shadowOf(activity).resetIsFinishing();
            assertTrue(ShadowToast.showedToast("您使用网络代理模式，请取消代理在使用本软件"));
            // Waits 2.5 seconds, longer than the two-second delay after which the screen is
            // expected to close.
            Thread.sleep(2500);
            assertTrue(activity.isFinishing());
        } finally {
            System.clearProperty("http.proxyHost");
        }
    }

    @Test
    public void deepLinkHandsOnParamAndPage() throws Exception {
        BaseWebActivity activity = launch(new Intent(Intent.ACTION_VIEW,
                Uri.parse("cloudclassroom://open?param=zhang&page=course")));
        // The param query value is expected in otherUserName and the page value in page.
        assertEquals("zhang", activity.otherUserName);
        assertEquals("course", activity.page);
    }

    @Test
    public void scannedTextGoesToThePage() throws Exception {
        BaseWebActivity activity = launch(null);
        // Request code 100 carries scanned text: the spaces around it are trimmed and the quote
        // escaped, so a"b with spaces around it becomes setQRCodeInfo("a\"b") loaded as a
        // javascript: URL.
        activity.onActivityResult(100, Activity.RESULT_OK, new Intent().putExtra("result", " a\"b "));
        assertEquals("javascript:setQRCodeInfo(\"a\\\"b\")", shadowOf(activity.webView).getLastLoadedUrl());

        // Text that is blank after trimming loads nothing, so the last URL is still the previous
        // call.
        activity.onActivityResult(100, Activity.RESULT_OK, new Intent().putExtra("result", "  "));
        assertEquals("javascript:setQRCodeInfo(\"a\\\"b\")", shadowOf(activity.webView).getLastLoadedUrl());
    }

    @Test
    public void backGoesThroughHistoryThenCloses() throws Exception {
        BaseWebActivity activity = launch(null);
        shadowOf(activity).resetIsFinishing();
        // With history available, back must call goBack once and leave the activity open; without
        // history, back must finish it.
        shadowOf(activity.webView).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, shadowOf(activity.webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());

        shadowOf(activity.webView).setCanGoBack(false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void landscapeIsFullScreenAndPortraitShowsStatusBar() {
        // Built from the class rather than through launch; the same instance after the change
        // shows that the activity handles rotation itself instead of being recreated.
        ActivityController<BaseWebActivity> controller = Robolectric.buildActivity(BaseWebActivity.class).setup();
        BaseWebActivity activity = controller.get();
        Configuration config = new Configuration(activity.getResources().getConfiguration());
        config.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(config);
        assertTrue(controller.get() == activity);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        config.orientation = Configuration.ORIENTATION_PORTRAIT;
        controller.configurationChange(config);
        int flags = activity.getWindow().getAttributes().flags;
        assertEquals(0, flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Portrait must clear the full-screen flag and also set FLAG_FORCE_NOT_FULLSCREEN.
        assertTrue((flags & WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN) != 0);
    }

    @Test
    public void destroyReleasesDialogBindingsAndWebView() {
        ActivityController<BaseWebActivity> controller = Robolectric.buildActivity(BaseWebActivity.class).setup();
        BaseWebActivity activity = controller.get();
        WebView webView = activity.webView;
        activity.showWaitingDialog();
        // Destroy must dismiss the open dialog, destroy the WebView, and leave webView, tvHint and
        // webViewHelper null; webView is nulled by the binding's unbind.
        controller.pause().stop().destroy();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(shadowOf(webView).wasDestroyCalled());
        assertNull(activity.webView);
        assertNull(activity.tvHint);
        assertNull(activity.webViewHelper);
    }

    @Test
    public void hintViewAndLoadingDialog() throws Exception {
        BaseWebActivity activity = launch(null);
        activity.showWaitingDialog();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        activity.dismWaitingDialog();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Each pair maps a state code passed to showDataOrNet to the string the hint must show;
        // for example code 5 must show hint_no_data.
        int[][] stateTexts = {{1, R.string.hint_no_net}, {4, R.string.network_code_error_data_parase_fail_},
                {5, R.string.hint_no_data}, {9, R.string.network_code_error_net_fail}};
        for (int[] stateText : stateTexts) {
            activity.showDataOrNet(stateText[0]);
            assertEquals(View.VISIBLE, activity.rlHintView.getVisibility());
            assertEquals(activity.getString(stateText[1]), activity.tvHint.getText().toString());
        }
        // A tap on the hint hides it, and dismissDataOrNet hides it after showNoNetwork.
        activity.tvHint.performClick();
        assertEquals(View.GONE, activity.rlHintView.getVisibility());
        activity.showNoNetwork();
        activity.dismissDataOrNet();
        assertEquals(View.GONE, activity.rlHintView.getVisibility());
        assertTrue(BaseActivity.getSysStatusBarHeight() > 0);
    }

    @Test
    public void inputIsHiddenOnlyForTapsOutsideAnEditText() {
        EditText edit = new EditText(RuntimeEnvironment.getApplication());
        // The EditText spans 0 to 200 across and 0 to 80 down, so a tap at (100, 40) is inside it
        // and one at (100, 300) is below it. Only the outside tap should hide input, and a
        // TextView never should.
        edit.layout(0, 0, 200, 80);
        long now = SystemClock.uptimeMillis();
        MotionEvent inside = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 40, 0);
        MotionEvent outside = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 300, 0);
        assertFalse(BaseActivity.isShouldHideInput(edit, inside));
        assertTrue(BaseActivity.isShouldHideInput(edit, outside));
        assertFalse(BaseActivity.isShouldHideInput(new TextView(RuntimeEnvironment.getApplication()), outside));
    }
}
