/*
 * Binds the home category holder's name text, icon image and icon frame to the views found under
 * fixed ids in the source, and clears all three on unbind.
 */
package com.ixvivel.android.modules.main.home.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixvivel.sdk.R;

public class HomeCategoryAdapter$ViewHolder$$ViewBinder<T extends HomeCategoryAdapter.ViewHolder>
  implements ButterKnife.ViewBinder<T>
{
  @Override
  public void bind(ButterKnife.Finder finder, T holder, Object source)
  {
    // Each field must exist in the inflated layout, or ButterKnife fails with the given field
    // description.
    holder.categoryName = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.a2k, "field 'categoryName'"), R.id.a2k, "field 'categoryName'"));
    holder.categoryView = ((ImageView)finder.castView((View)finder.findRequiredView(source, R.id.mb, "field 'categoryView'"), R.id.mb, "field 'categoryView'"));
    holder.mflCategory = ((FrameLayout)finder.castView((View)finder.findRequiredView(source, R.id.gz, "field 'mflCategory'"), R.id.gz, "field 'mflCategory'"));
  }
  
  @Override
  public void unbind(T holder)
  {
    holder.categoryName = null;
    holder.categoryView = null;
    holder.mflCategory = null;
  }
}
