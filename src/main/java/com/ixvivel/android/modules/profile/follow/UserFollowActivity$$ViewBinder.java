/*
 * Binder that ButterKnife uses for UserFollowActivity: bind finds the swipe layout and the
 * recycler view by ID in obj and casts each into the activity's field. Both fields must be bound
 * before onCreate uses them.
 */
package com.ixvivel.android.modules.profile.follow;

import android.supportn.v4.widget.MySwipeRefreshLayout;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.ixvivel.sdk.R;

public class UserFollowActivity$$ViewBinder<T extends UserFollowActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T t, Object obj) {
        View view = (View) finder.findRequiredView(obj, R.id.yd, "field 'swipeRefreshLayout'");
        t.swipeRefreshLayout = (MySwipeRefreshLayout) finder.castView(view, R.id.yd, "field 'swipeRefreshLayout'");
        view = (View) finder.findRequiredView(obj, R.id.un, "field 'recyclerView'");
        t.recyclerView = (RecyclerView) finder.castView(view, R.id.un, "field 'recyclerView'");
    }

    /**
     * Clears both fields, so they must not be used again until bind runs again.
     */
    @Override
    public void unbind(T t) {
        t.swipeRefreshLayout = null;
        t.recyclerView = null;
    }
}
