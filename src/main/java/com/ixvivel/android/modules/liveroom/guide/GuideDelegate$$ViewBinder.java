/*
 * Looks up the six `ViewStub` guide placeholders of `GuideDelegate` by id and assigns each to its
 * field, casting it to `ViewStub`. `unbind` sets all six back to null. The lookups are required,
 * so a layout without one of these ids fails the bind instead of leaving a null stub.
 */
package com.ixvivel.android.modules.liveroom.guide;

import butterknife.ButterKnife;

import com.ixvivel.sdk.R;

public class GuideDelegate$$ViewBinder<T extends GuideDelegate> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.guideStubLeave = finder.castView(finder.findRequiredView(source, R.id.ji, "field 'guideStubLeave'"), R.id.ji, "field 'guideStubLeave'");
    target.guideStubClean = finder.castView(finder.findRequiredView(source, R.id.je, "field 'guideStubClean'"), R.id.je, "field 'guideStubClean'");
    target.guideStubChat = finder.castView(finder.findRequiredView(source, R.id.jd, "field 'guideStubChat'"), R.id.jd, "field 'guideStubChat'");
    target.guideStubGift = finder.castView(finder.findRequiredView(source, R.id.jg, "field 'guideStubGift'"), R.id.jg, "field 'guideStubGift'");
    target.guideStubSwitch = finder.castView(finder.findRequiredView(source, R.id.jj, "field 'guideStubSwitch'"), R.id.jj, "field 'guideStubSwitch'");
    target.guideStubHdSwitch = finder.castView(finder.findRequiredView(source, R.id.jh, "field 'guideStubHdSwitch'"), R.id.jh, "field 'guideStubHdSwitch'");
  }

  @Override
  public void unbind(T target) {
    // Only the stub references are cleared here; the guide views the delegate inflated from them
    // are kept in separate fields.
    target.guideStubLeave = null;
    target.guideStubClean = null;
    target.guideStubChat = null;
    target.guideStubGift = null;
    target.guideStubSwitch = null;
    target.guideStubHdSwitch = null;
  }
}
