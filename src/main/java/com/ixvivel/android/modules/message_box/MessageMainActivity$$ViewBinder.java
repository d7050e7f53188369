/*
 * ButterKnife binder for MessageMainActivity: it looks up the swipe layout and the list view by id
 * and assigns them to the activity's fields. unbind clears those fields. findRequiredView fails
 * with the quoted field description when the id is absent.
 */
package com.ixvivel.android.modules.message_box;

import android.view.View;

import butterknife.ButterKnife;

import com.ixvivel.sdk.R;

public class MessageMainActivity$$ViewBinder<T extends MessageMainActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.yd, "field 'swipeRefreshLayout'");
        target.swipeRefreshLayout = finder.castView(view, R.id.yd, "field 'swipeRefreshLayout'");
        //noinspection unchecked
        view = finder.findRequiredView(source, R.id.un, "field 'recyclerView'");
        target.recyclerView = finder.castView(view, R.id.un, "field 'recyclerView'");
    }

    @Override
    public void unbind(T target) {
        // Nulling both fields drops the activity's references to the views after unbinding.
        target.swipeRefreshLayout = null;
        target.recyclerView = null;
    }
}
