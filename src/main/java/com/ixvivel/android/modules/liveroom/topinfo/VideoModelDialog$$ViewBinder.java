/*
 * Binds the video-mode dialog's one RecyclerView field to view cz in its layout, failing with an
 * error that names the field if the view is missing or has another type, and clears the field
 * again in unbind.
 */
package com.ixvivel.android.modules.liveroom.topinfo;

import android.view.View;

import butterknife.ButterKnife;

import com.ixvivel.sdk.R;

public class VideoModelDialog$$ViewBinder<T extends com.ixvivel.android.modules.liveroom.topinfo.VideoModelDialog> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.cz, "field 'cmodeRecycleView'");
    target.cmodeRecycleView = finder.castView(view, R.id.cz, "field 'cmodeRecycleView'");
  }

  @Override
  public void unbind(T target) {
    target.cmodeRecycleView = null;
  }
}
