/*
 * Bottom dialog whose three buttons all close it and pass the tapped view to a caller-supplied
 * listener, which can tell them apart by id.
 */
package com.ixvivel.android.modules.splash;

import android.content.Context;
import android.view.View;

import butterknife.OnClick;

import com.ixvivel.sdk.R;

import tornevel.BaseBottomDialog;

public class PhoneLoginDialog extends BaseBottomDialog {

  @Override
  public final int getLayoutId() {
    return R.layout.eu;
  }

  @OnClick({R.id.login_btn, R.id.tb, R.id.uv}) public void onClick(View v) {
    // The dialog is dismissed first; with a null listener a tap just closes it.
    dismiss();
    if (clickListener != null) clickListener.onClick(v);
  }

  private View.OnClickListener clickListener;

  protected PhoneLoginDialog(Context context, View.OnClickListener clickListener) {
    super(context);
    this.clickListener = clickListener;
  }
}
