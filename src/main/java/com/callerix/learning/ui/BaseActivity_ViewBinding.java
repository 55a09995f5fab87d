/*
 * Fills BaseActivity's six optional view fields by id from a source view, and clears them again on
 * unbind.
 */
package com.callerix.learning.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.callerix.cloudclassroom_hbzx.R;

public class BaseActivity_ViewBinding implements Unbinder {
  public BaseActivity target;

  @UiThread
  public BaseActivity_ViewBinding(BaseActivity target, View source) {
    this.target = target;

    // findOptionalViewAsType returns null instead of throwing when an id is absent, which matches
    // the @Nullable fields. The quoted string names the field in type-mismatch errors.
    target.ivBack = Utils.findOptionalViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.ivRight = Utils.findOptionalViewAsType(source, R.id.iv_right, "field 'ivRight'", ImageView.class);
    target.tvTitleBar = Utils.findOptionalViewAsType(source, R.id.tv_title_bar, "field 'tvTitleBar'", TextView.class);
    target.tvRight = Utils.findOptionalViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    target.tvHint = Utils.findOptionalViewAsType(source, R.id.tv_hint, "field 'tvHint'", TextView.class);
    target.rlHintView = Utils.findOptionalViewAsType(source, R.id.rl_hint_view, "field 'rlHintView'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so a second unbind throws IllegalStateException rather
    // than running twice.
    this.target = null;

    target.ivBack = null;
    target.ivRight = null;
    target.tvTitleBar = null;
    target.tvRight = null;
    target.tvHint = null;
    target.rlHintView = null;
  }
}
