/*
 * Connects the lucky-draw result dialog's view fields to the views in its inflated layout, and
 * clears them again. bind looks up every field by resource id in one pass; unbind sets the same 19
 * fields back to null. Both methods must name the same fields so that nothing is left holding a
 * view after unbinding.
 */
package com.ixvivel.android.modules.liveroom.lucky_draw;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixvivel.android.common.view.FixBugRecyclerView;
import com.ixvivel.sdk.R;

/**
 * Generic over subclasses of the dialog, so one binder serves the dialog class and any subclass
 * that keeps these package-visible fields.
 */
public class WonLuckyDrawDialog$$ViewBinder<T extends WonLuckyDrawDialog> implements ButterKnife.ViewBinder<T> {
  /**
   * Each required lookup fails with an error naming the quoted field if its id is missing from the
   * layout, so a layout edit that drops one of these ids breaks binding at once.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Fields declared as plain View are assigned directly; only fields with a narrower type such
    // as TextView or ImageView go through castView.
    view = finder.findRequiredView(source, R.id.vr, "field 'rootView'");
    target.rootView = view;
    view = finder.findRequiredView(source, R.id.la, "field 'imgIntro'");
    // castView converts the found view to the field's declared type, using the same id and
    // description so that a type mismatch names the field.
    target.imgIntro = finder.castView(view, R.id.la, "field 'imgIntro'");
    view = finder.findRequiredView(source, R.id.a2g, "field 'tvFillAddress'");
    target.tvFillAddress = finder.castView(view, R.id.a2g, "field 'tvFillAddress'");
    view = finder.findRequiredView(source, R.id.a2f, "field 'tvDetailTip'");
    target.tvDetailTip = finder.castView(view, R.id.a2f, "field 'tvDetailTip'");
    view = finder.findRequiredView(source, R.id.a2v, "field 'tvLuckydrawPrize'");
    target.tvLuckydrawPrize = finder.castView(view, R.id.a2v, "field 'tvLuckydrawPrize'");
    view = finder.findRequiredView(source, R.id.vg, "field 'rlWonInfo'");
    target.rlWonInfo = view;
    view = finder.findRequiredView(source, R.id.vf, "field 'rlWinnerList'");
    target.rlWinnerList = view;
    view = finder.findRequiredView(source, R.id.a39, "field 'tvNameList'");
    target.tvNameList = finder.castView(view, R.id.a39, "field 'tvNameList'");
    view = finder.findRequiredView(source, R.id.kz, "field 'imgBack'");
    target.imgBack = finder.castView(view, R.id.kz, "field 'imgBack'");
    view = finder.findRequiredView(source, R.id.un, "field 'recyclerview'");
    target.recyclerview = finder.castView(view, R.id.un, "field 'recyclerview'");
    view = finder.findRequiredView(source, R.id.v6, "field 'rlFillAddress'");
    target.rlFillAddress = view;
    view = finder.findRequiredView(source, R.id.g3, "field 'etAddress'");
    target.etAddress = finder.castView(view, R.id.g3, "field 'etAddress'");
    view = finder.findRequiredView(source, R.id.a40, "field 'tvSendAddress'");
    target.tvSendAddress = finder.castView(view, R.id.a40, "field 'tvSendAddress'");
    view = finder.findRequiredView(source, R.id.l0, "field 'imgBackAddress'");
    target.imgBackAddress = finder.castView(view, R.id.l0, "field 'imgBackAddress'");
    view = finder.findRequiredView(source, R.id.p2, "field 'llSendAddress'");
    target.llSendAddress = view;
    view = finder.findRequiredView(source, R.id.l5, "field 'imgClose'");
    target.imgClose = finder.castView(view, R.id.l5, "field 'imgClose'");
    view = finder.findRequiredView(source, R.id.tr, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.tr, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.rm, "field 'tvNameListTitle'");
    target.tvNameListTitle = finder.castView(view, R.id.rm, "field 'tvNameListTitle'");
    view = finder.findRequiredView(source, R.id.a3_, "field 'tvNoWinner'");
    target.tvNoWinner = finder.castView(view, R.id.a3_, "field 'tvNoWinner'");
  }

  /**
   * Nulls each field that bind set, in the same order, so the views can be released once the
   * dialog's view is torn down.
   */
  @Override public void unbind(T target) {
    target.rootView = null;
    target.imgIntro = null;
    target.tvFillAddress = null;
    target.tvDetailTip = null;
    target.tvLuckydrawPrize = null;
    target.rlWonInfo = null;
    target.rlWinnerList = null;
    target.tvNameList = null;
    target.imgBack = null;
    target.recyclerview = null;
    target.rlFillAddress = null;
    target.etAddress = null;
    target.tvSendAddress = null;
    target.imgBackAddress = null;
    target.llSendAddress = null;
    target.imgClose = null;
    target.progressBar = null;
    target.tvNameListTitle = null;
    target.tvNoWinner = null;
  }
}
