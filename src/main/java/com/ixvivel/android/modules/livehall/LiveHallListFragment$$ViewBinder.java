/*
 * Fills the five view fields of a LiveHallListFragment from a source view by resource id, and
 * clears them again. bind looks each id up as a required view and casts it to the field's type.
 * unbind sets every field back to null so the fragment no longer holds those views.
 */
package com.ixvivel.android.modules.livehall;

import android.supportn.v4.widget.MySwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.ixvivel.sdk.R;

public class LiveHallListFragment$$ViewBinder<T extends LiveHallListFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        target.swipeRefreshLayout = (MySwipeRefreshLayout) finder.castView((View) finder.findRequiredView(source, R.id.yd, "field 'swipeRefreshLayout'"), R.id.yd, "field 'swipeRefreshLayout'");
        target.recyclerView = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.un, "field 'recyclerView'"), R.id.un, "field 'recyclerView'");
        // newDataRefreshLayout is declared as a plain View, so this lookup is assigned without the
        // castView step the other fields use.
        target.newDataRefreshLayout = (View) finder.findRequiredView(source, R.id.rr, "field 'newDataRefreshLayout'");
        target.mRankButton = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.n0, "field 'mRankButton'"), R.id.n0, "field 'mRankButton'");
        target.mSearchButton = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.n6, "field 'mSearchButton'"), R.id.n6, "field 'mSearchButton'");
    }

    @Override
    public void unbind(T target) {
        target.swipeRefreshLayout = null;
        target.recyclerView = null;
        target.newDataRefreshLayout = null;
        target.mRankButton = null;
        target.mSearchButton = null;
    }
}
