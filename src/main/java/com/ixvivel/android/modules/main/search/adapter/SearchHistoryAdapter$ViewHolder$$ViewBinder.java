/*
 * Fills the one text field of a search-history row holder: bind finds the required view with id
 * a3z in the source, casts it to TextView and stores it in tvSearch, and unbind clears that
 * reference.
 */
package com.ixvivel.android.modules.main.search.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixvivel.sdk.R;

public class SearchHistoryAdapter$ViewHolder$$ViewBinder<T extends SearchHistoryAdapter.ViewHolder>
  implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, T target, Object source) {
    target.tvSearch = ((TextView) finder.castView(
      (View) finder.findRequiredView(source, R.id.a3z, "field 'tvSearch'"), R.id.a3z,
      "field 'tvSearch'"));
  }

  @Override
  public void unbind(T target) {
    target.tvSearch = null;
  }
}
