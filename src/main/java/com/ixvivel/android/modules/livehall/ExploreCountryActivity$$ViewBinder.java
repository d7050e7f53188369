/*
 * Binds the grid and refresh layout of ExploreCountryActivity by looking up each required view by
 * id, casting it to the field's type and assigning it to the target.
 */
package com.ixvivel.android.modules.livehall;

import android.supportn.v4.widget.MySwipeRefreshLayout;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.ixvivel.sdk.R;

public class ExploreCountryActivity$$ViewBinder<T extends ExploreCountryActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.recyclerView = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.un, "field 'recyclerView'"), R.id.un, "field 'recyclerView'");
        target.swipeRefreshLayout = (MySwipeRefreshLayout) finder.castView((View) finder.findRequiredView(source, R.id.yd, "field 'swipeRefreshLayout'"), R.id.yd, "field 'swipeRefreshLayout'");
    }

    @Override
    public void unbind(T target) {
        // After unbind both fields are null, so the activity cannot use its grid or refresh layout
        // again until bind runs.
        target.recyclerView = null;
        target.swipeRefreshLayout = null;
    }
}
