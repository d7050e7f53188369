/*
 * Binds a language row holder to its two text views: bind finds the required views with ids a3x
 * and a3y in the source, casts each to TextView and stores them in tvCountryName and
 * tvCountryTranslationName. unbind nulls both.
 */
package com.ixvivel.android.modules.main.search.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixvivel.sdk.R;

public class SearchLanguageResultAdapter$ViewHolder$$ViewBinder<T extends SearchLanguageResultAdapter.ViewHolder>
  implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, T target, Object source) {
    // The field name string appears in the error findRequiredView reports when the id is not in
    // the row layout.
    target.tvCountryName = ((TextView) finder.castView(
      (View) finder.findRequiredView(source, R.id.a3x, "field 'tvCountryName'"), R.id.a3x,
      "field 'tvCountryName'"));
    target.tvCountryTranslationName = ((TextView) finder.castView(
      (View) finder.findRequiredView(source, R.id.a3y, "field 'tvCountryTranslationName'"), R.id.a3y,
      "field 'tvCountryTranslationName'"));
  }

  @Override
  public void unbind(T target) {
    target.tvCountryName = null;
    target.tvCountryTranslationName = null;
  }
}
