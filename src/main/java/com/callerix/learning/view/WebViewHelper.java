/*
 * Configures a WebView and answers its chrome callbacks for file input, page permission requests,
 * full-screen video and downloads. File input runs as a chain: onShowFileChooser or
 * openFileChooser stores the page's callback, chooseFile checks the camera permission, openCamera
 * checks storage, and takePhoto starts the chooser. When a permission has to be asked for, the
 * chain stops there and goes on only if openCamera or takePhoto is called again. Page permission
 * requests are mapped to Android permissions and granted once none are missing. The video
 * container and mCallback live in the activity and are shared with it.
 */
package com.callerix.learning.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.PermissionRequest;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.callerix.learning.ui.BaseWebActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Sets up the web view of BaseWebActivity and serves the page: file inputs (camera or picker,
 * answered in the activity with request 1), the page's permission requests (600), downloads,
 * full-screen video and back navigation.
 */
public class WebViewHelper {

    /**
     * The camera and storage requests of the file chain use 800 and 900, and whoever handles those
     * results has to call openCamera or takePhoto to go on.
     */
    public static final int REQUEST_FILE_CHOOSER = 1;
    public static final int REQUEST_PAGE_PERMISSION = 600;
    public static final int REQUEST_CAMERA = 800;
    public static final int REQUEST_STORAGE = 900;

    private final BaseWebActivity activity;
    private WebView webView;

    /**
     * Pending upload callbacks, one for the multi-file path and one for the single-Uri path; this
     * class stores them but never invokes or clears them.
     */
    public ValueCallback<Uri[]> fileUploadCallbackArray;
    public ValueCallback<Uri> fileUploadCallback;
    /**
     * Content Uri of the photo file that the camera intent writes to; each takePhoto call replaces
     * it.
     */
    public Uri photoUri;

    /**
     * Kept between chooseFile and takePhoto because permission prompts can come between the two.
     */
    private String[] acceptTypes;
    private boolean allowMultiple;
    private PermissionRequest permissionRequest;

    public WebViewHelper(BaseWebActivity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void configureWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new ChromeClient());
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimetype, long contentLength) {
                // Each download goes to the system DownloadManager with the page's mime type. It
                // is saved in the public Downloads folder under a name guessed from the URL,
                // Content-Disposition and type, and a notification shows when it is done.
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                request.setMimeType(mimetype);
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
                        URLUtil.guessFileName(url, contentDisposition, mimetype));
                ((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
            }
        });
    }

    /**
     * 拍照或选文件：先要相机权限
     */
    private void chooseFile(String[] acceptTypes, boolean allowMultiple) {
        this.acceptTypes = acceptTypes;
        this.allowMultiple = allowMultiple;
        if (isGranted(Manifest.permission.CAMERA)) {
            openCamera();
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    /**
     * 相机之后要存储权限
     */
    public void openCamera() {
        if (isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            takePhoto();
        } else {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE);
        }
    }

    /**
     * Offers the page's accepted types from a picker, with the camera (writing to photoUri) as an
     * extra choice.
     */
    public void takePhoto() {
        // The current time in milliseconds in the name gives each capture its own file in the
        // app's external pictures folder.
        File photo = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                "IMG_" + System.currentTimeMillis() + ".jpg");
        // getUriForFile needs a FileProvider declared with the authority of the package name plus
        // .fileprovider; the write grant lets the camera app write to this Uri.
        photoUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", photo);
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        camera.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        camera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        List<String> types = new ArrayList<>();
        if (acceptTypes != null) {
            for (String type : acceptTypes) {
                if (!type.trim().isEmpty()) {
                    types.add(type.trim());
                }
            }
        }
        Intent picker = new Intent(Intent.ACTION_GET_CONTENT);
        picker.addCategory(Intent.CATEGORY_OPENABLE);
        picker.setType(types.size() == 1 ? types.get(0) : "*/*");
        if (types.size() > 1) {
            picker.putExtra(Intent.EXTRA_MIME_TYPES, types.toArray(new String[0]));
        }
        picker.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, allowMultiple);

        // The camera intent is added as an initial intent, so the chooser lists it beside the apps
        // that answer the picker.
        Intent chooser = Intent.createChooser(picker, null);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
        activity.startActivityForResult(chooser, REQUEST_FILE_CHOOSER);
    }

    /**
     * @return whether the app holds the Android permissions for what the page asked
     */
    public boolean isPermissionGranted() {
        // False when no request is pending, so a stray call cannot grant anything.
        return permissionRequest != null && pagePermissions().isEmpty();
    }

    public void onPermissionGranted() {
        // Grants every resource the page asked for, including those with no mapped Android
        // permission; permissionRequest must be non-null here.
        permissionRequest.grant(permissionRequest.getResources());
        permissionRequest = null;
    }

    /**
     * The Android permissions that the page's request needs and the app doesn't hold.
     */
    private List<String> pagePermissions() {
        List<String> missing = new ArrayList<>();
        for (String resource : permissionRequest.getResources()) {
            // Video capture maps to CAMERA and audio capture to RECORD_AUDIO; any other resource
            // maps to null and never counts as missing. Example: video and audio asked for while
            // CAMERA is held gives [RECORD_AUDIO].
            String permission = PermissionRequest.RESOURCE_VIDEO_CAPTURE.equals(resource) ? Manifest.permission.CAMERA
                    : PermissionRequest.RESOURCE_AUDIO_CAPTURE.equals(resource) ? Manifest.permission.RECORD_AUDIO : null;
            if (permission != null && !isGranted(permission)) {
                missing.add(permission);
            }
        }
        return missing;
    }

    private boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public void goBackOrFinish() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            activity.finish();
        }
    }

    /**
     * goBackOrFinish and the chrome callbacks use webView, so none of them may run after this.
     */
    public void release() {
        webView.stopLoading();
        webView.destroy();
        webView = null;
    }

    private class ChromeClient extends WebChromeClient {

        @Override
        public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
            fileUploadCallbackArray = callback;
            chooseFile(params.getAcceptTypes(), params.getMode() == FileChooserParams.MODE_OPEN_MULTIPLE);
            // Returning true tells the WebView that the app will deliver the result through the
            // stored callback.
            return true;
        }

        /**
         * 5.0以下的文件选择，系统按名字调用
         */
        @SuppressWarnings("unused")
        public void openFileChooser(ValueCallback<Uri> callback, String acceptType, String capture) {
            fileUploadCallback = callback;
            chooseFile(new String[]{acceptType}, false);
        }

        @Override
        public void onPermissionRequest(PermissionRequest request) {
            // Stored before the check because isPermissionGranted and pagePermissions read the
            // field; a newer request replaces an unanswered older one.
            permissionRequest = request;
            if (isPermissionGranted()) {
                onPermissionGranted();
            } else {
                ActivityCompat.requestPermissions(activity, pagePermissions().toArray(new String[0]),
                        REQUEST_PAGE_PERMISSION);
            }
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // The page's full-screen view takes the web view's place inside flVideoContainer, and
            // the callback is kept in the activity for onHideCustomView.
            activity.flVideoContainer.addView(view);
            activity.flVideoContainer.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
            activity.mCallback = callback;
        }

        @Override
        public void onHideCustomView() {
            activity.flVideoContainer.removeAllViews();
            activity.flVideoContainer.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            // The null check covers a hide that had no show before it.
            if (activity.mCallback != null) {
                activity.mCallback.onCustomViewHidden();
                activity.mCallback = null;
            }
        }
    }
}
