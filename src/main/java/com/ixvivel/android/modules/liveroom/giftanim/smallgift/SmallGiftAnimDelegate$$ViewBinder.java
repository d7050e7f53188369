/*
 * Connects SmallGiftAnimDelegate's seven view fields to views looked up by resource id in a source
 * object, and detaches them again. bind fills every field in one pass, and unbind sets the same
 * seven fields to null so the delegate stops holding its views.
 */
package com.ixvivel.android.modules.liveroom.giftanim.smallgift;

import android.view.View;

import butterknife.ButterKnife;

import com.ixvivel.sdk.R;

public class SmallGiftAnimDelegate$$ViewBinder<T extends SmallGiftAnimDelegate>
  implements ButterKnife.ViewBinder<T>
{
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source)
  {
    // findRequiredView fails with the quoted field description when the id is absent, so a layout
    // that lacks any of these views is reported at bind time and not later as a null field.
    target.giftLevel1AnimLayout1 = ((View)finder.findRequiredView(source, R.id.i9, "field 'giftLevel1AnimLayout1'"));
    target.giftLevel1AnimLayout2 = ((View)finder.findRequiredView(source, R.id.i_, "field 'giftLevel1AnimLayout2'"));
    target.giftLevel1AnimLayout3 = ((View)finder.findRequiredView(source, R.id.ia, "field 'giftLevel1AnimLayout3'"));
    target.giftLevel2AnimLayout1 = ((View)finder.findRequiredView(source, R.id.ib, "field 'giftLevel2AnimLayout1'"));
    target.giftLevel2AnimLayout2 = ((View)finder.findRequiredView(source, R.id.ic, "field 'giftLevel2AnimLayout2'"));
    target.giftLevel2AnimLayout3 = ((View)finder.findRequiredView(source, R.id.id, "field 'giftLevel2AnimLayout3'"));
    target.giftLayout1 = ((View)finder.findRequiredView(source, R.id.i6, "field 'giftLayout1'"));
  }
  
  @Override
  public void unbind(T target)
  {
    // Must cover the same fields as bind, so adding a binding there needs a matching null here.
    target.giftLevel1AnimLayout1 = null;
    target.giftLevel1AnimLayout2 = null;
    target.giftLevel1AnimLayout3 = null;
    target.giftLevel2AnimLayout1 = null;
    target.giftLevel2AnimLayout2 = null;
    target.giftLevel2AnimLayout3 = null;
    target.giftLayout1 = null;
  }
}
