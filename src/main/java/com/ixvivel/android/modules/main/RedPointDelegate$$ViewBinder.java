/*
 * Looks up the required "me" tab view by id into the delegate's tabMeView field, and nulls that
 * field again on unbind.
 */
package com.ixvivel.android.modules.main;

import android.view.View;

import butterknife.ButterKnife;

import com.ixvivel.sdk.R;

public class RedPointDelegate$$ViewBinder<T extends RedPointDelegate> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.main_bottom_tab_me, "field 'tabMeView'");
    target.tabMeView = view;
  }

  @Override public void unbind(T target) {
    target.tabMeView = null;
  }
}
