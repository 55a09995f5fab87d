/*
 * Binds the web view and the video container of a BaseWebActivity to its fields on creation, and
 * on unbind clears them before the base binding's own unbind runs.
 */
package com.callerix.learning.ui;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.callerix.cloudclassroom_hbzx.R;

public class BaseWebActivity_ViewBinding extends BaseActivity_ViewBinding {
  private BaseWebActivity target;

  @UiThread
  public BaseWebActivity_ViewBinding(BaseWebActivity target, View source) {
    super(target, source);

    this.target = target;

    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
    target.flVideoContainer = Utils.findRequiredViewAsType(source, R.id.flVideoContainer, "field 'flVideoContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    BaseWebActivity target = this.target;
    // A second unbind finds target already null and throws, so the bindings can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
    target.flVideoContainer = null;

    super.unbind();
  }
}
