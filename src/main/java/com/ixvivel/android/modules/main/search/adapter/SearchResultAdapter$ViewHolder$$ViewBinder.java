/*
 * Binds the eight views of a user search-result row to the holder fields: the name text, ID text,
 * avatar, badge, level image, live marker, medals view and recognition marker. Each lookup in bind
 * goes through findRequiredView, so a row layout missing any of these ids stops binding with an
 * error that names the field. castView then checks that the found view has the declared type.
 * unbind clears the same eight fields that bind sets, so a holder keeps no view references once
 * unbound.
 */
package com.ixvivel.android.modules.main.search.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixvivel.android.common.view.MedalsView;
import com.ixvivel.android.common.view.PreciousIDTextView;
import com.ixvivel.sdk.R;

public class SearchResultAdapter$ViewHolder$$ViewBinder<T extends SearchResultAdapter.ViewHolder>
  implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, T target, Object source) {
    // The third argument to findRequiredView and castView is only the field name used in their
    // error messages; the id is what selects the view.
    target.userName = ((TextView) finder.castView(
      (View) finder.findRequiredView(source, R.id.user_name_text, "field 'userName'"), R.id.user_name_text,
      "field 'userName'"));
    // userIdText is the custom PreciousIDTextView, on which SearchResultAdapter calls setEnlarged
    // before setting the ID text.
    target.userIdText = ((PreciousIDTextView) finder.castView(
            (View) finder.findRequiredView(source, R.id.a4u, "field 'userIdText'"), R.id.a4u,
            "field 'userIdText'"));
    target.userHeadImg = ((ImageView) finder.castView(
      (View) finder.findRequiredView(source, R.id.a4r, "field 'userHeadImg'"), R.id.a4r,
      "field 'userHeadImg'"));

    target.official_img = ((ImageView) finder.castView(
      (View) finder.findRequiredView(source, R.id.so, "field 'official_img'"), R.id.so,
      "field 'official_img'"));

    target.levelImageView = ((ImageView) finder.castView(
            (View) finder.findRequiredView(source, R.id.nu, "field 'levelImageView'"), R.id.nu,
            "field 'levelImageView'"));
    target.liveImageView = ((ImageView) finder.castView(
            (View) finder.findRequiredView(source, R.id.of, "field 'liveImageView'"), R.id.of,
            "field 'liveImageView'"));

    // medalsView is the custom MedalsView that the adapter fills with medal image paths and a size
    // in pixels.
    target.medalsView = ((MedalsView) finder.castView(
      (View) finder.findRequiredView(source, R.id.a6g, "field 'medalsView'"), R.id.a6g,
      "field 'medalsView'"));

    target.recognizedImageView = ((ImageView) finder.castView(
      (View) finder.findRequiredView(source, R.id.mw, "field 'recognizedImageView'"), R.id.mw,
      "field 'recognizedImageView'"));
  }

  @Override
  public void unbind(T target) {
    target.userName = null;
    target.userIdText = null;
    target.userHeadImg = null;
    target.official_img = null;
    target.levelImageView = null;
    target.liveImageView = null;
    target.medalsView = null;
    target.recognizedImageView = null;
  }
}
