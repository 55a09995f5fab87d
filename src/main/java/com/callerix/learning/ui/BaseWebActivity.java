/*
 * Web-based main screen. initViewData runs device checks, configures the WebView through
 * WebViewHelper, builds the start URL with a stored identifier, registers a download-complete
 * receiver and checks permissions; either permission outcome loads the page through initData.
 * onActivityResult and onRequestPermissionsResult route results back to the page: a scanned QR
 * code goes to a JavaScript function, and picked files or a camera photo answer the helper's
 * pending upload callbacks. Camera and storage permission results resume the helper's capture
 * flow. callDestroy adds to the base teardown by unregistering the receiver and releasing the
 * helper.
 */
package com.callerix.learning.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;

import butterknife.BindView;

import com.gyf.immersionbar.ImmersionBar;
import com.callerix.cloudclassroom_hbzx.R;
import com.callerix.learning.view.WebViewHelper;

import d0.AppUtils;
import d0.DeviceGuard;
import d0.LogUtils;
import d0.SecurityHelper;
import d0.SignatureVerifier;
import d0.StringUtils;
import d0.ToastUtils;

import e0.PermissionCallbacks;
import e0.PermissionHelper;

import f0.NetworkUtils;

import g0.SpUtils;

import org.json.JSONObject;

import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class BaseWebActivity extends BaseActivity {
    /**
     * Created in initViewData and nulled in callDestroy. It holds the pending upload callbacks and
     * photoUri that the result handlers read.
     */
    public WebViewHelper webViewHelper;
    public final int RIGHT = 0;
    public final int LEFT = 1;

    public String initUrl;

    /**
     * otherUserName and page are filled from a VIEW intent's query parameters in onStart.
     * getQueryParameter gives null for a missing parameter, so these can become null.
     */
    public String otherUserName = "";
    public String livePushUrl = "";
    public String livePushWebUrl = "";
    public String page = "";
    private PermissionHelper permissionHelper;
    public String selectYear;
    private GestureDetector gestureDetector;
    private DownloadCompleteReceiver receiver;


    /**
     * Request code for the QR scanner, whose text comes back in the result extra.
     */
    private static final int SCANNING_REQUEST_CODE = 100;
    public WebChromeClient.CustomViewCallback mCallback;
    @BindView(R.id.webView)
    public WebView webView;

    @BindView(R.id.flVideoContainer)
    public FrameLayout flVideoContainer;


    public void setTag(Set<String> tags) {
    }

    public void startLivePush(String url, String url2) {
    }

    /**
     * Handles the multi-file chooser callback for request code 1. The callback is always answered
     * and then cleared, falling back to photoUri when nothing was picked, and to null when cancelled.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode == WebViewHelper.REQUEST_FILE_CHOOSER) {//输入框选择回调 5.0以上
            if (webViewHelper.fileUploadCallbackArray == null) {
                return;
            }
            // Stays null when the pick was cancelled, or when the Intent carried neither clip data
            // nor a data string.
            Uri[] results = null;
            // Check that the response is a good one
            if (resultCode == RESULT_OK) {
                if (intent == null) {
                    results = new Uri[]{webViewHelper.photoUri};
                } else {
                    String dataString = intent.getDataString();
                    ClipData clipData = intent.getClipData();
                    // On a multi-select, the clip items fill the array. If a data string is also
                    // present, it replaces that array with a single Uri. For example, two clipped
                    // images and no data string yield two Uris.
                    if (clipData != null) {
                        results = new Uri[clipData.getItemCount()];
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            ClipData.Item item = clipData.getItemAt(i);
                            results[i] = item.getUri();
                        }
                    }
                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    }
                }
            }

            if (results != null) {
                webViewHelper.fileUploadCallbackArray.onReceiveValue(results);
                webViewHelper.fileUploadCallbackArray = null;
            } else {
                results = resultCode == RESULT_OK ? new Uri[]{webViewHelper.photoUri} : null;
                webViewHelper.fileUploadCallbackArray.onReceiveValue(results);
                webViewHelper.fileUploadCallbackArray = null;
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    @SuppressLint("JavascriptInterface")
    public void initViewData() {
        ecuritySet();
        ImmersionBar.with(this).init();
        webViewHelper = new WebViewHelper(this, webView);
        webViewHelper.configureWebView();//设置WebView
        initUrl = "https://school.example/mobile/index.html";
        // The first launch stores the current time under TimeMillis, with 0 meaning unset. Later
        // launches reuse that value, so the phoneIdentifier query value stays the same across
        // launches until the preference is cleared.
        if (SpUtils.getInstance().getLong("TimeMillis", 0) == 0) {
            SpUtils.getInstance().putLong("TimeMillis", getTime());
        }
        initUrl = initUrl + "?phoneIdentifier=" + SpUtils.getInstance().getLong("TimeMillis", 0);
        receiver = new DownloadCompleteReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        registerReceiver(receiver, intentFilter);
        // Both granted and denied call initData, so the page loads whatever the user chooses.
        permissionHelper = new PermissionHelper(BaseWebActivity.this, new PermissionCallbacks.Listener() {
            @Override
            public void onGranted(int requestCode) {
                initData();
            }

            @Override
            public void onDenied(int requestCode) {
                initData();
            }
        });
        permissionHelper.checkPermissions();//检测权限
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //权限检测回调
        if (requestCode == PermissionHelper.REQUEST_SETTINGS) {
            permissionHelper.onActivityResult(requestCode, resultCode, data);
        }
        //二维码
        if (requestCode == SCANNING_REQUEST_CODE && resultCode == RESULT_OK) {
            // JSONObject.quote wraps and escapes the text so it reaches setQRCodeInfo as one
            // JavaScript string literal. For example, a quote mark inside the scanned text is
            // backslash-escaped.
            String scanResult = data.getStringExtra("result").trim();
            if (!StringUtils.isEmpty(scanResult)) {
                webView.loadUrl("javascript:setQRCodeInfo(" + JSONObject.quote(scanResult) + ")");
            }
        } else if (null != webViewHelper.fileUploadCallback || null != webViewHelper.fileUploadCallbackArray) {

            // A cancelled pick or a missing Intent gives null, so the callback below is sent
            // photoUri instead, or null when cancelled.
            Uri result = (data == null || resultCode != RESULT_OK) ? null : data.getData();
            // Any result other than a successful scan reaches here while an upload callback is
            // pending, including a cancelled scan. The multi-file callback is handled by
            // onActivityResultAboveL, which checks the request code itself.
            if (webViewHelper.fileUploadCallbackArray != null) {
                onActivityResultAboveL(requestCode, resultCode, data);
            }
            if (webViewHelper.fileUploadCallback != null) {
                if (result == null) {
                    webViewHelper.fileUploadCallback.onReceiveValue(resultCode == RESULT_OK ? webViewHelper.photoUri : null);
                    // Clearing the callback after answering means each pending upload is answered
                    // once.
                    webViewHelper.fileUploadCallback = null;
                } else {
                    webViewHelper.fileUploadCallback.onReceiveValue(result);
                    webViewHelper.fileUploadCallback = null;
                }
            }

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The camera is opened even when the permission is denied, after showing a warning.
        if (requestCode == WebViewHelper.REQUEST_CAMERA) {//相机权限
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                webViewHelper.openCamera();
            } else {
                Toast.makeText(getApplicationContext(), R.string.camera_permission_required, Toast.LENGTH_LONG).show();
                webViewHelper.openCamera();
            }
        } else if (requestCode == WebViewHelper.REQUEST_STORAGE) {//存储权限
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                webViewHelper.takePhoto();
            } else {
                Toast.makeText(getApplicationContext(), "本功能需要存取图片权限,无权限拍照可能会失败", Toast.LENGTH_LONG).show();
                webViewHelper.takePhoto();
            }
        } else if (requestCode != 700) {
            // Request code 700 gets no handling here. Page permission requests resume only when
            // the helper reports them granted, and all other codes go to the permission helper
            // created in initViewData.
            if (requestCode == WebViewHelper.REQUEST_PAGE_PERMISSION) {
                if (webViewHelper.isPermissionGranted()) {
                    webViewHelper.onPermissionGranted();
                }
            } else {
                permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start and re-reads the launch Intent each time. Only ACTION_VIEW intents
        // supply the parameters.
        Intent intent = getIntent();
        Uri data = Intent.ACTION_VIEW.equals(intent.getAction()) ? intent.getData() : null;
        if (data != null) {
            otherUserName = data.getQueryParameter("param");
            page = data.getQueryParameter("page");
        }
    }

    public void initData() {
        // Loads nothing when initUrl is null or empty.
        if (!StringUtils.isEmpty(initUrl)) {
            webView.loadUrl(initUrl);
        }
    }

    /**
     * 安全相关的设置
     */
    public void ecuritySet() {
        // root检测
        // 当手机root时，不能使用该App，立即关闭
        if (AppUtils.isRooted()) {
            // finish() only schedules the close, so execution continues into the signature, device
            // and proxy checks and the rest of initViewData.
            finish();
            ToastUtils.showLong("你的移动设备已root，会存在风险。");
        }

        //签名效验
        String secrity = SecurityHelper.getInstance(this).encrypt(SecurityHelper.getInstance(this)
                .decrypt("mTG97zK7AXAJoJfMvSjmHSKa7R9qGT02xnGR7Kfr1sHwCJ7aRceCymRvlG4s1XY1eT65bk/li9PvmG3HGbEo/w=="));
        // The verifier receives the value produced by decrypting and then re-encrypting the stored
        // string with SecurityHelper. A failed check closes the screen and shows a toast.
        SignatureVerifier signatureVerifier = new SignatureVerifier(this, secrity);
        if (!signatureVerifier.verify()) {
            finish();
            ToastUtils.showLong("签名校验失败，请前往官方渠道下载正版App");
        }


        // 设备检测
        DeviceGuard.guard(this);

        //代理检测
        //当手机被设置了代理时，销毁应用
        if (NetworkUtils.isProxyEnabled(this)) {
            ToastUtils.showShort("您使用网络代理模式，请取消代理在使用本软件");
            // The warning is shown first, and finish runs 2000 ms later on the Timer's background
            // thread, which gives the toast time to appear.
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    finish();
                }
            }, 2000);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Portrait swaps in FLAG_FORCE_NOT_FULLSCREEN so the status bar shows, and landscape does
        // the reverse to go fullscreen. Any other orientation value changes nothing.
        switch (newConfig.orientation) {
            //Configuration.ORIENTATION_PORTRAIT表示手机处于竖屏模式
            case Configuration.ORIENTATION_PORTRAIT:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);//将原来的代码实现全屏操作清除
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);//添加竖屏模式下应该显示系统状态栏的Flag
                break;

            case Configuration.ORIENTATION_LANDSCAPE:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
        }
    }

    /**
     * Registered in initViewData and unregistered in callDestroy, so it only listens while this
     * activity exists.
     */
    public class DownloadCompleteReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            LogUtils.log("onReceive. intent:{}", intent != null ? intent.toUri(0) : null);

            if (intent == null || !DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {

                return;
            }

            // A missing extra gives -1, which the DownloadManager lookups below receive unchanged.
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

            LogUtils.log("downloadId:{}", downloadId);

            DownloadManager downloadManager = (DownloadManager) context.getSystemService(DOWNLOAD_SERVICE);

            String mime = downloadManager.getMimeTypeForDownloadedFile(downloadId);

            LogUtils.log("getMimeTypeForDownloadedFile:{}", mime);

            if (TextUtils.isEmpty(mime)) {

                mime = "*/*";
            }

            Uri uri = downloadManager.getUriForDownloadedFile(downloadId);

            LogUtils.log("UriForDownloadedFile:{}", uri);

            // When there is no Uri, as with an unknown or unsuccessful download, nothing is
            // opened. Otherwise read access is granted to the opening app, and a missing handler
            // shows a toast.
            if (uri != null) {

                Intent openFileIntent = new Intent(Intent.ACTION_VIEW);

                openFileIntent.setDataAndType(uri, mime);

                openFileIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                try {
                    context.startActivity(openFileIntent);
                } catch (ActivityNotFoundException e) {
                    ToastUtils.showShort(context.getString(R.string.no_app_to_open_file));
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back navigation is handed to the helper instead of the default finish.
        webViewHelper.goBackOrFinish();
    }

    @Override
    public void callDestroy() {
        // The base teardown runs first, then the receiver is unregistered and the helper released.
        // webViewHelper is nulled, so the result handlers that use it must not run after this.
        super.callDestroy();
        unregisterReceiver(receiver);
        webViewHelper.release();
        webViewHelper = null;
    }

    /**
     * Current wall-clock time in milliseconds, stored once as the phone identifier on first
     * launch.
     */
    public long getTime() {
        return System.currentTimeMillis();
    }
}
