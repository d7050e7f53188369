/*
 * Connects the views of a SearchActivity to its fields and click handling. Each lookup is
 * required, and its description string names the field or method for the error raised when the id
 * is missing. The close and search buttons both send taps to target.onClick. unbind clears the
 * four field references.
 */
package com.ixvivel.android.modules.search;

import android.supportn.v4.widget.MySwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixvivel.sdk.R;

public class SearchActivity$$ViewBinder<T extends SearchActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // castView checks that the required view is an EditText before the assignment, and uses the
    // same description if it is not.
    target.searchEdit = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.wk, "field 'searchEdit'"), R.id.wk, "field 'searchEdit'");
    target.closeBtn = (View) finder.findRequiredView(source, R.id.close_btn, "field 'closeBtn' and method 'onClick'");
    // Debouncing drops rapid repeat taps. This is separate from the 3 s search throttle in
    // SearchActivity.search.
    target.closeBtn.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View view
      ) {
        target.onClick(view);
      }
    });
    target.swipeRefreshLayout = (MySwipeRefreshLayout) finder.castView((View) finder.findRequiredView(source, R.id.yd, "field 'swipeRefreshLayout'"), R.id.yd, "field 'swipeRefreshLayout'");
    target.recyclerView = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.un, "field 'recyclerView'"), R.id.un, "field 'recyclerView'");
    ((View) finder.findRequiredView(source, R.id.search_btn, "method 'onClick'")).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View view
      ) {
        target.onClick(view);
      }
    });
  }

  /**
   * Only the fields are nulled here. The click listeners attached in bind are left on the views.
   */
  @Override public void unbind(T target) {
    target.searchEdit = null;
    target.closeBtn = null;
    target.swipeRefreshLayout = null;
    target.recyclerView = null;
  }
}
