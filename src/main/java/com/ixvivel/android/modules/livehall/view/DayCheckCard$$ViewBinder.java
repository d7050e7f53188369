/*
 * Fills the view fields of a DayCheckCard from its inflated layout, and clears them in unbind.
 * Each lookup uses a required-view find, so a missing id fails at bind time, and the description
 * string names the field in that error.
 */
package com.ixvivel.android.modules.livehall.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixvivel.sdk.R;

public class DayCheckCard$$ViewBinder<T extends DayCheckCard> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // root, disableMask and containerCheckInAnim are plain View fields, so they are assigned
    // without castView.
    target.root = finder.findRequiredView(source, R.id.vr, "field 'root'");
    // castView converts the found view to the field's declared type; the same description string
    // names the field if the view has the wrong type.
    target.imgBonus = finder.castView((View) finder.findRequiredView(source, R.id.l2, "field 'imgBonus'"), R.id.l2, "field 'imgBonus'");
    target.imgAnimBonus = finder.castView((View) finder.findRequiredView(source, R.id.kx, "field 'imgAnimBonus'"), R.id.kx, "field 'imgAnimBonus'");
    target.imgCardBackground = finder.castView((View) finder.findRequiredView(source, R.id.l3, "field 'imgCardBackground'"), R.id.l3, "field 'imgCardBackground'");
    target.tvBonusDesc = finder.castView((View) finder.findRequiredView(source, R.id.a22, "field 'tvBonusDesc'"), R.id.a22, "field 'tvBonusDesc'");
    target.tvAnimBonusDesc = finder.castView((View) finder.findRequiredView(source, R.id.a1z, "field 'tvAnimBonusDesc'"), R.id.a1z, "field 'tvAnimBonusDesc'");
    target.tvDay = finder.castView((View) finder.findRequiredView(source, R.id.a2e, "field 'tvDay'"), R.id.a2e, "field 'tvDay'");
    target.disableMask = finder.findRequiredView(source, R.id.ci, "field 'disableMask'");
    target.imgTick = finder.castView((View) finder.findRequiredView(source, R.id.lj, "field 'imgTick'"), R.id.lj, "field 'imgTick'");
    // This is the container that CheckInAnimatorListener shows and hides around the check-in
    // animation.
    target.containerCheckInAnim = finder.findRequiredView(source, R.id.df, "field 'containerCheckInAnim'");
  }

  /**
   * Only the field references are dropped; the views themselves stay in the card's hierarchy.
   */
  @Override public void unbind(T target) {
    target.root = null;
    target.imgBonus = null;
    target.imgAnimBonus = null;
    target.imgCardBackground = null;
    target.tvBonusDesc = null;
    target.tvAnimBonusDesc = null;
    target.tvDay = null;
    target.disableMask = null;
    target.imgTick = null;
    target.containerCheckInAnim = null;
  }
}
