/*
 * Robolectric tests of app start: the Application class from the manifest, the signature check at
 * launch, and the start-page load after each outcome of the permission prompt. launch is shared
 * with BaseWebActivityTest.
 */
package com.callerix.learning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.callerix.cloudclassroom_hbzx.R;
import com.callerix.learning.ui.BaseWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app as Android does: the Application from the manifest, then the launcher activity.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** Launches the manifest's launcher activity with the given intent, or the launcher intent. */
    public static BaseWebActivity launch(Intent intent) throws Exception {
        // Resolves the launcher activity through the package manager, and the cast requires it to
        // be a BaseWebActivity; setup drives it through its lifecycle to the resumed state.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.callerix.cloudclassroom_hbzx");
        Class<? extends Activity> screen = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        return (BaseWebActivity) Robolectric.buildActivity(screen, intent != null ? intent : launcher).setup().get();
    }

    @Test
    public void applicationStartsFromManifest() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        assertSame(RuntimeEnvironment.getApplication(), MyApplication.latestInstance);
        // Checks that getLocalizedString resolves the loading message resource.
        assertEquals("加载中…", MyApplication.getLocalizedString(R.string.loading_msg));
    }

    @Test
    public void launchIsRefusedBySignatureCheckAndLoadsStartPageOnceGranted() throws Exception {
        BaseWebActivity activity = launch(null);
        System.out.println("Started " + activity.getComponentName().getClassName());
        // The launch is expected to show the signature-failure toast and to be finishing, yet a
        // permission prompt must still have been raised.
        assertTrue(ShadowToast.showedToast("签名校验失败，请前往官方渠道下载正版App"));
        assertTrue(activity.isFinishing());

        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // A new int array is all zeros, which equals PERMISSION_GRANTED, so every permission asked
        // for counts as granted.
        int[] granted = new int[asked.requestedPermissions.length];
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        String url = shadowOf(activity.webView).getLastLoadedUrl();
        System.out.println("Loaded " + url);
        // The start page must carry a numeric phoneIdentifier query value.
        assertTrue(url.matches("https://school\\.example/mobile/index\\.html\\?phoneIdentifier=\\d+"));

        // With the permissions really granted, a second launch must load exactly the same URL, so
        // the identifier has to stay the same across launches.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        assertEquals(url, shadowOf(launch(null).webView).getLastLoadedUrl());
    }

    @Test
    public void permissionRefusedForGoodGoesToSettingsThenLoadsStartPage() throws Exception {
        BaseWebActivity activity = launch(null);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        int[] refused = new int[asked.requestedPermissions.length];
        // Only the first permission is refused; the others stay at zero, which means granted.
        refused[0] = PackageManager.PERMISSION_DENIED;
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, refused);
        // Robolectric reports no rationale by default, so the refusal counts as permanent and the
        // settings screen is expected, with no page loaded yet.
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals(null, shadowOf(activity.webView).getLastLoadedUrl());

        // Even a cancelled return from settings must load the start page.
        activity.onActivityResult(settings.requestCode, Activity.RESULT_CANCELED, null);
        assertTrue(shadowOf(activity.webView).getLastLoadedUrl().startsWith("https://school.example/mobile/index.html"));
    }

    @Test
    public void permissionRefusedOnceStillLoadsStartPage() throws Exception {
        BaseWebActivity activity = launch(null);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        String[] camera = {Manifest.permission.CAMERA};
        activity.onRequestPermissionsResult(asked.requestCode, camera, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(asked.requestCode, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        // The start page has to load after an ordinary refusal as well.
        assertTrue(shadowOf(activity.webView).getLastLoadedUrl().startsWith("https://school.example/mobile/index.html"));
    }
}
