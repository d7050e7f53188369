/*
 * Binds BanChatDialog_V2's tab strip and pager to their views by id, failing if either is missing,
 * and clears both fields on unbind.
 */
package com.ixvivel.android.modules.liveroom.banchat;

import android.view.View;

import butterknife.ButterKnife;

import com.ixvivel.sdk.R;

public class BanChatDialog_V2$$ViewBinder<T extends BanChatDialog_V2> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    target.tabLayout = finder.castView((View) finder.findRequiredView(source, R.id.yk, "field 'tabLayout'"), R.id.yk, "field 'tabLayout'");
    target.viewpager = finder.castView((View) finder.findRequiredView(source, R.id.a61, "field 'viewpager'"), R.id.a61, "field 'viewpager'");
  }

  @Override
  public void unbind(T target) {
    target.tabLayout = null;
    target.viewpager = null;
  }
}
