/*
 * Binds YachtAnimDelegate's two ViewStub fields to views looked up by id in a source object, and
 * nulls them on unbind. castView checks that each found view can be used as a ViewStub and names
 * the field if it cannot.
 */
package com.ixvivel.android.modules.liveroom.giftanim.yacht;

import android.view.View;
import android.view.ViewStub;

import butterknife.ButterKnife;

import com.ixvivel.sdk.R;

public class YachtAnimDelegate$$ViewBinder<T extends YachtAnimDelegate>
  implements ButterKnife.ViewBinder<T>
{
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source)
  {
    target.yachtBgStub = ((ViewStub)finder.castView((View)finder.findRequiredView(source, R.id.a6v, "field 'yachtBgStub'"), R.id.a6v, "field 'yachtBgStub'"));
    target.yachtLayoutStub = ((ViewStub)finder.castView((View)finder.findRequiredView(source, R.id.a6w, "field 'yachtLayoutStub'"), R.id.a6w, "field 'yachtLayoutStub'"));
  }
  
  @Override
  public void unbind(T target)
  {
    target.yachtBgStub = null;
    target.yachtLayoutStub = null;
  }
}
