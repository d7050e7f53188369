/*
 * Looks up the swipe-refresh layout and list view by id, casts them and stores them on the
 * activity; unbind nulls both fields so the views are no longer held.
 */
package com.ixvivel.android.modules.recharge;

import android.supportn.v4.widget.MySwipeRefreshLayout;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.ixvivel.sdk.R;

public class TopupHistoryActivity$$ViewBinder<T extends TopupHistoryActivity>
  implements ButterKnife.ViewBinder<T>
{
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source)
  {
    // Both views are required, so binding fails if the layout lacks either id.
    target.swipeRefreshLayout = ((MySwipeRefreshLayout)finder.castView((View)finder.findRequiredView(source, R.id.yd, "field 'swipeRefreshLayout'"), R.id.yd, "field 'swipeRefreshLayout'"));
    target.recyclerView = ((RecyclerView)finder.castView((View)finder.findRequiredView(source, R.id.un, "field 'recyclerView'"), R.id.un, "field 'recyclerView'"));
  }
  
  @Override
  public void unbind(T target)
  {
    target.swipeRefreshLayout = null;
    target.recyclerView = null;
  }
}
