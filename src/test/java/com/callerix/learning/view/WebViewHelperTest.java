/*
 * Robolectric tests drive the web screen returned by launch by calling the client objects its
 * WebView registered. File inputs open a chooser whose result reaches a page callback, page
 * permission requests wait for the app's own permissions, downloads go to DownloadManager and open
 * a viewer when complete, and full-screen video swaps the WebView for a container. Each test
 * builds its own state: a shadow DownloadManager records the last enqueued id, a @Before step
 * empties FileProvider's static cache, and launchHolding chooses which permissions are held.
 * Callbacks write into one-slot arrays so lambdas and anonymous classes can report values back.
 */
package com.callerix.learning.view;

import static com.callerix.learning.AppStartTest.launch;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import androidx.core.content.FileProvider;

import com.callerix.cloudclassroom_hbzx.R;
import com.callerix.learning.ui.BaseWebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebViewHelperTest.CompletedDownloads.class)
public class WebViewHelperTest {

    /** Android's part: answers a finished download's type and file from its request. */
    @Implements(DownloadManager.class)
    public static class CompletedDownloads extends ShadowDownloadManager {
        /**
         * Id from the latest enqueue, so a test can find the request and send a completion
         * broadcast for it; zero until anything is enqueued.
         */
        long lastId;

        @Implementation
        protected long enqueue(DownloadManager.Request request) {
            // Delegates to the stock shadow, which stores the request, and keeps the id it
            // returns.
            return lastId = super.enqueue(request);
        }

        @Implementation
        protected String getMimeTypeForDownloadedFile(long id) {
            // Reports the MIME type set on the request as the finished file's type, so the viewer
            // intent can be checked against it.
            return shadowOf(getRequest(id)).getMimeType().toString();
        }

        @Implementation
        protected Uri getUriForDownloadedFile(long id) {
            // The finished file's uri is the destination that was set on the request.
            return shadowOf(getRequest(id)).getDestination();
        }
    }

    /**
     * One-element holder, because the lambda below cannot assign a local; the page's result lands
     * in received[0], and it is null after a cancel.
     */
    private final Uri[][] received = new Uri[1][];
    /**
     * Callback handed to onShowFileChooser; it records whatever array the helper passes, including
     * null.
     */
    private final ValueCallback<Uri[]> pageCallback = value -> received[0] = value;

    /**
     * Sets only mode and accept types; capture is off and title, hint and createIntent are null,
     * so the intents asserted below come from mode and types alone.
     */
    private static WebChromeClient.FileChooserParams fileInput(int mode, String... types) {
        return new WebChromeClient.FileChooserParams() {
            public int getMode() { return mode; }
            public String[] getAcceptTypes() { return types; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        };
    }

    /** FileProvider keeps each authority's folders for the whole run; each test has folders of its own. */
    @Before
    public void forgetFoldersOfEarlierTests() {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /** Launches with every permission of the manifest held, then takes back those given. */
    private static BaseWebActivity launchHolding(String... notHeld) throws Exception {
        // Granting before launch means the activity starts with all five held; denying after
        // launch affects only checks made later, when the page acts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        BaseWebActivity activity = launch(null);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(notHeld);
        return activity;
    }

    @Test
    public void fileInputOpensPickerAndPickedFilesReachThePage() throws Exception {
        BaseWebActivity activity = launchHolding();
        // Reaches the WebChromeClient the activity installed on its WebView and calls it as the
        // WebView would.
        WebChromeClient chrome = shadowOf(activity.webView).getWebChromeClient();
        chrome.onShowFileChooser(activity.webView, pageCallback,
                fileInput(WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE, "image/*", "application/pdf"));
        // The helper wraps a picker in a chooser started for result with request code 1; the
        // picker is EXTRA_INTENT and a camera intent rides in EXTRA_INITIAL_INTENTS.
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1, chooser.requestCode);
        Intent picker = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(picker.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        assertArrayEquals(new String[]{"image/*", "application/pdf"}, picker.getStringArrayExtra(Intent.EXTRA_MIME_TYPES));
        Intent camera = (Intent) chooser.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        // The camera intent writes to the same uri the helper exposes as photoUri.
        assertEquals(activity.webViewHelper.photoUri, camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));

        // Two picked files arrive as ClipData, the shape a multi-select picker returns, here with
        // an empty label.
        Uri a = Uri.parse("content://docs/a"), b = Uri.parse("content://docs/b");
        ClipData picked = ClipData.newRawUri("", a);
        picked.addItem(new ClipData.Item(b));
        Intent result = new Intent();
        result.setClipData(picked);
        activity.onActivityResult(1, Activity.RESULT_OK, result);
        // Both uris reach the page in order, and the helper drops its stored callback once it has
        // answered.
        assertArrayEquals(new Uri[]{a, b}, received[0]);
        assertNull(activity.webViewHelper.fileUploadCallbackArray);

        // Mode 0 is single-file: the picker then carries the one accept type as its plain type.
        chrome.onShowFileChooser(activity.webView, pageCallback, fileInput(0, "image/*"));
        assertEquals("image/*", ((Intent) shadowOf(activity).getNextStartedActivityForResult().intent
                .getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        // A cancelled result with no data still answers the page, with null rather than an empty
        // array.
        activity.onActivityResult(1, Activity.RESULT_CANCELED, null);
        assertNull(received[0]);
    }

    @Test
    public void refusedCameraAndStoragePermissionsWarnAndGoOn() throws Exception {
        BaseWebActivity activity = launchHolding(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(activity.webView).getWebChromeClient().onShowFileChooser(activity.webView, pageCallback, fileInput(0));
        // Example: with CAMERA refused, opening a file input first asks for permission with
        // request code 800.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(800, asked.requestCode);
        // Denying it shows the camera_permission_required toast instead of stopping.
        activity.onRequestPermissionsResult(800, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.camera_permission_required)));

        // The next request asks for WRITE_EXTERNAL_STORAGE alone.
        asked = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked.requestedPermissions);
        // After this second denial the toast with the given text appears and the chooser is still
        // started with request code 1.
        activity.onRequestPermissionsResult(900, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(ShadowToast.showedToast("本功能需要存取图片权限,无权限拍照可能会失败"));
        assertEquals(1, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void pagePermissionIsGrantedOnceTheAppHoldsIt() throws Exception {
        // CAMERA is withheld so the page's video request cannot be granted straight away.
        BaseWebActivity activity = launchHolding(Manifest.permission.CAMERA);
        String[][] granted = new String[1][];
        // Page request for video capture; grant records what the helper passed.
        PermissionRequest request = new PermissionRequest() {
            public Uri getOrigin() { return Uri.parse("https://school.example"); }
            public String[] getResources() { return new String[]{RESOURCE_VIDEO_CAPTURE}; }
            public void grant(String[] resources) { granted[0] = resources; }
            public void deny() { }
        };
        // The helper first asks the app for permission with code 600 and grants the page nothing
        // yet.
        shadowOf(activity.webView).getWebChromeClient().onPermissionRequest(request);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(600, asked.requestCode);
        assertNull(granted[0]);

        // The permission is granted on the shadow application before the result is delivered, so
        // the helper's check sees it held; the page then receives exactly the resource it asked
        // for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(600, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertArrayEquals(new String[]{PermissionRequest.RESOURCE_VIDEO_CAPTURE}, granted[0]);
    }

    @Test
    public void downloadGoesToDownloadManagerAndOpensWhenComplete() throws Exception {
        BaseWebActivity activity = launch(null);
        // Content-Disposition names notes.pdf, and the download request's destination ends in that
        // file name.
        shadowOf(activity.webView).getDownloadListener().onDownloadStart("https://school.example/files/7",
                "Mozilla/5.0", "attachment; filename=\"notes.pdf\"", "application/pdf", 1024);
        // The DOWNLOAD_SERVICE shadow is the CompletedDownloads class registered in @Config.
        CompletedDownloads downloads = (CompletedDownloads) shadowOf(
                (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        Uri file = shadowOf(downloads.getRequest(downloads.lastId)).getDestination();
        assertEquals("notes.pdf", file.getLastPathSegment());

        // The broadcast carries the id from enqueue, which the helper uses to look up type and uri
        // through the overridden methods.
        Intent complete = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, downloads.lastId);
        deliver(activity, complete);
        // The viewer opens the downloaded file with its type and a read grant, so the other app
        // may read the uri.
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals(file, viewer.getData());
        assertEquals("application/pdf", viewer.getType());
        assertTrue((viewer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // No installed app opens the type: the screen stays and says so.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // checkActivities(true) makes starting an activity fail when nothing resolves the intent,
        // so the same broadcast now ends in the no_app_to_open_file toast.
        deliver(activity, complete);
        assertEquals(activity.getString(R.string.no_app_to_open_file), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Hands the broadcast straight to each receiver registered for ACTION_DOWNLOAD_COMPLETE, with
     * the activity as context, instead of sending it through the system.
     */
    private static void deliver(Activity activity, Intent complete) {
        for (ShadowApplication.Wrapper registered : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (registered.getIntentFilter().hasAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                registered.getBroadcastReceiver().onReceive(activity, complete);
            }
        }
    }

    @Test
    public void fullScreenVideoShowsInItsContainerAndHides() throws Exception {
        BaseWebActivity activity = launch(null);
        WebChromeClient chrome = shadowOf(activity.webView).getWebChromeClient();
        boolean[] hidden = {false};
        // Records that the helper told the page the custom view has closed.
        WebChromeClient.CustomViewCallback callback = () -> hidden[0] = true;
        View video = new View(activity);
        // Showing puts the video as the container's first child, shows the container, hides the
        // WebView with GONE and keeps the callback in mCallback.
        chrome.onShowCustomView(video, callback);
        assertSame(video, activity.flVideoContainer.getChildAt(0));
        assertEquals(View.VISIBLE, activity.flVideoContainer.getVisibility());
        assertEquals(View.GONE, activity.webView.getVisibility());
        assertSame(callback, activity.mCallback);

        // Hiding undoes each step: the container is emptied, the WebView is visible again, and the
        // callback is invoked and then cleared.
        chrome.onHideCustomView();
        assertEquals(0, activity.flVideoContainer.getChildCount());
        assertEquals(View.VISIBLE, activity.webView.getVisibility());
        assertTrue(hidden[0]);
        assertNull(activity.mCallback);
    }
}
