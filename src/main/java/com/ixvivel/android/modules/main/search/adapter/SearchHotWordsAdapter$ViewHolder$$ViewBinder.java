/*
 * Binds a hot-word row holder to its views: bind looks up the required views with ids mg and a2q
 * in the source, casts them to ImageView and TextView, and stores them in ivHotWord and tvHotWord.
 * unbind sets both fields back to null.
 */
package com.ixvivel.android.modules.main.search.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixvivel.sdk.R;

public class SearchHotWordsAdapter$ViewHolder$$ViewBinder<T extends SearchHotWordsAdapter.ViewHolder>
  implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, T target, Object source) {
    // The quoted field name is what findRequiredView names in its error when the layout has no
    // view with this id.
    target.ivHotWord = ((ImageView) finder.castView(
      (View) finder.findRequiredView(source, R.id.mg, "field 'ivHotWord'"), R.id.mg,
      "field 'ivHotWord'"));
    target.tvHotWord = ((TextView) finder.castView(
      (View) finder.findRequiredView(source, R.id.a2q, "field 'tvHotWord'"), R.id.a2q,
      "field 'tvHotWord'"));
  }

  @Override
  public void unbind(T target) {
    target.ivHotWord = null;
    target.tvHotWord = null;
  }
}
