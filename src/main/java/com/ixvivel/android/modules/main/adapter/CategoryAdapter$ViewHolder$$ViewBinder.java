/*
 * Binds the holder's three view fields to the views found under fixed ids in the source, and
 * clears them on unbind.
 */
package com.ixvivel.android.modules.main.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixvivel.sdk.R;

public class CategoryAdapter$ViewHolder$$ViewBinder<T extends CategoryAdapter.ViewHolder>
  implements ButterKnife.ViewBinder<T>
{
  @Override
  public void bind(ButterKnife.Finder finder, T holder, Object source)
  {
    // Each lookup passes a field description that ButterKnife puts in its error when the view is
    // missing, so a layout lacking any of these ids fails here.
    holder.mTextView = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.a26, "field 'mTextView'"), R.id.a26, "field 'mTextView'"));
    holder.mCategoryTextView = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.a27, "field 'mCategoryTextView'"), R.id.a27, "field 'mCategoryTextView'"));
    holder.mImageView = ((ImageView)finder.castView((View)finder.findRequiredView(source, R.id.m2, "field 'mImageView'"), R.id.m2, "field 'mImageView'"));
  }
  
  @Override
  public void unbind(T holder)
  {
    holder.mTextView = null;
    holder.mCategoryTextView = null;
    holder.mImageView = null;
  }
}
