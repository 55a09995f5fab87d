/*
 * Base screen for the subclasses. onCreate marks the window secure, styles the status bar,
 * inflates getLayoutId unless getContentView supplies a view, binds the optional header and hint
 * views, and creates the loading dialog and the Downloader. Only then does it call initViewData,
 * so subclasses can use all of these from it. The hint panel shows no-network and no-data states,
 * and tapping it hides the panel and calls initRetrievingData to retry. Teardown runs from
 * onDestroy through callDestroy, and onStop is final and forwards to the callStop hook.
 */
package com.callerix.learning.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.callerix.cloudclassroom_hbzx.R;
import com.callerix.learning.MyApplication;
import com.callerix.learning.bean.InterfaceJsonBean;

import f0.Downloader;
import f0.ErrorResponse;
import f0.NetCallback;
import f0.NetworkUtils;
import f0.SuccessResponse;

import h0.LoadingDialog;

public abstract class BaseActivity extends AppCompatActivity implements NetCallback {


    public View mContentView;
    private Unbinder unbinder;
    public LoadingDialog loadingCustom;

    public Downloader appRequest;

    /**
     * Each bound view is optional and stays null when the layout lacks its id. dismissDataOrNet
     * checks rlHintView for null, but showDataOrNet assumes both hint views are present.
     */
    @Nullable
    @BindView(R.id.iv_back)
    public ImageView ivBack;
    @BindView(R.id.iv_right)
    @Nullable
    public ImageView ivRight;
    @BindView(R.id.tv_title_bar)
    @Nullable
    public TextView tvTitleBar;
    @Nullable
    @BindView(R.id.tv_right)
    public TextView tvRight;

    @BindView(R.id.tv_hint)
    @Nullable
    public TextView tvHint;
    @BindView(R.id.rl_hint_view)
    @Nullable
    public RelativeLayout rlHintView;

    public InterfaceJsonBean.InterfacesBean interfacesBean;

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRestart() {
        super.onRestart();

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    @Deprecated
    public final void onStop() {
        super.onStop();
        callStop();
    }

    public void callStop() {
    }

    /**
     * 是否可以进行界面处理
     *
     * @return 是否可以进行界面处理
     */
    public boolean isCallDestroy() {
        return isFinishing();
    }

    public void callDestroy() {
        // Called from onDestroy after super.onDestroy. It needs onCreate to have completed,
        // because loadingCustom and unbinder are used without null checks. appRequest is cancelled
        // and then nulled, so a repeated call skips it.
        NetworkUtils.unregister(this);
        loadingCustom.release();
        if (null != appRequest) {
            appRequest.cancel();
            appRequest = null;
        }
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        callDestroy();
    }

    public void initRetrievingData() {

    }


    /**
     * Looks up the platform status_bar_height dimension by name and returns it in pixels, or 0
     * when the id is not found. It goes through MyApplication.getInstance, so the Application must
     * already exist.
     */
    public static int getSysStatusBarHeight() {
        // 获得Resource实例，
        Resources resources = MyApplication.getInstance().getResources();
        // 获得status_bar_height资源的ID
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            // 根据资源ID获取响应的尺寸值
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * 获取InputMethodManager，隐藏软键盘
     *
     * @param token 软键盘弹出时，关联的view
     */
    public static Boolean hideInputMethod(Context context, View token) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Uses the window token of the given view. Returns false when no input method service
            // is available.
            return imm.hideSoftInputFromWindow(token.getWindowToken(), 0);
        }
        return false;
    }

    /**
     * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时，就不需要隐藏！
     *
     * @param v
     * @param event
     * @return
     */
    public static boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();

            // A touch exactly on an edge counts as outside. With left 10 and width 100 (right
            // 110), an x of 10 or 110 returns true, while an x of 50 inside the vertical range
            // returns false. Views that are null or not an EditText never ask for hiding.
            return !(event.getX() > left) || !(event.getX() < right)
                    || !(event.getY() > top) || !(event.getY() < bottom);
        }
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Added before super.onCreate so the window is secure from the start.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getColor(R.color.colorAccent));
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // getContentView returns mContentView, which is still null here unless a subclass
        // overrides it. In that case a layout id of 0 or less leaves nothing inflated.
        mContentView = getContentView();
        if (mContentView == null) {
            if (getLayoutId() > 0) {
                mContentView = LayoutInflater.from(BaseActivity.this).inflate(getLayoutId(), null);
            }
        }
        setContentView(mContentView);
        // Binding after setContentView lets ButterKnife find the header and hint views in the
        // inflated layout.
        unbinder = ButterKnife.bind(this);
        loadingCustom = new LoadingDialog(BaseActivity.this);
        loadingCustom.setMessage(getString(R.string.loading_msg));

        appRequest = new Downloader(BaseActivity.this);

        initViewData();

        if (tvHint != null) {
            tvHint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry path: hide the hint panel, then let the subclass reload through
                    // initRetrievingData, which does nothing by default.
                    rlHintView.setVisibility(View.GONE);
                    initRetrievingData();
                }
            });
        }
    }

    public View getContentView() {
        return mContentView;
    }

    public abstract int getLayoutId();

    public abstract void initViewData();


    /**
     * 网络请求成功时的回调
     *
     * @param response 请求成功时返回的响应
     */
    public void onNetSuccess(SuccessResponse response) {
    }

    /**
     * 网络请求失败的回调
     *
     * @param error 错误信息
     */
    public void onNetError(ErrorResponse error) {
    }

    /**
     * 关闭等待对话框
     */
    public void dismWaitingDialog() {
        loadingCustom.dismiss();
    }

    /**
     * 显示等待对话框
     */
    public void showWaitingDialog() {
        loadingCustom.show();
    }

    public LoadingDialog getLoadingCustom() {
        return loadingCustom;
    }

    /**
     * 消失空界面提示，rlHintView不为空且可见时隐藏
     */
    public void dismissDataOrNet() {
        if (rlHintView != null) {
            if (rlHintView.getVisibility() == View.VISIBLE) {
                rlHintView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 无数据无网络
     *
     * @param state 1,代表无网络,2,网络请求失败,3,数据请求失败,4,数据解析错误,5代表没数据
     */
    public void showDataOrNet(int state) {
        // Only state 1 switches to the no-connection icon, and every other state keeps the no-data
        // icon. Codes outside 1 to 5 fall back to the network-failure text.
        rlHintView.setVisibility(View.VISIBLE);
        Drawable drawable = getResources().getDrawable(R.mipmap.document_ico_nodata);
        switch (state) {
            case 1:
                tvHint.setText(R.string.hint_no_net);
                drawable = getResources().getDrawable(R.mipmap.document_ico_noconnection);
                break;
            case 2:
                tvHint.setText(R.string.network_code_error_net_fail);
                break;
            case 3:
                tvHint.setText(R.string.network_code_error_data_fail);
                break;
            case 4:
                tvHint.setText(R.string.network_code_error_data_parase_fail_);
                break;
            case 5:
                tvHint.setText(R.string.hint_no_data);
                break;
            default:
                tvHint.setText(R.string.network_code_error_net_fail);
                break;
        }
        tvHint.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        tvHint.setCompoundDrawablePadding(30);
    }

    /**
     * 网络不可用的显示
     */
    public void showNoNetwork() {
        showDataOrNet(1);
    }

    /**
     * 数据无法找到的界面提示
     */
    public void showNoData() {
        showDataOrNet(5);
    }

}
