/*
 * Connects NobleHideConfirmDialog's title and message list to their views, and routes clicks on
 * the close button and on the db view to its onViewClicked, which tells them apart by id.
 */
package com.ixvivel.android.modules.liveroom.noble_hide;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class NobleHideConfirmDialog$$ViewBinder<T extends NobleHideConfirmDialog> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.title = (TextView) finder.castView((View) finder.findRequiredView(source, com.ixvivel.sdk.R.id.a0a, "field 'title'"), com.ixvivel.sdk.R.id.a0a, "field 'title'");
        target.messageRecyclerView = (RecyclerView) finder.castView((View) finder.findRequiredView(source, com.ixvivel.sdk.R.id.r_, "field 'messageRecyclerView'"), com.ixvivel.sdk.R.id.r_, "field 'messageRecyclerView'");
        // Debouncing listeners ignore further clicks until the current one is released on the main
        // thread.
        View view = (View) finder.findRequiredView(source, com.ixvivel.sdk.R.id.close_btn, "method 'onViewClicked'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = (View) finder.findRequiredView(source, com.ixvivel.sdk.R.id.db, "method 'onViewClicked'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    /**
     * Only the field references are cleared; the click listeners stay set on the views.
     */
    @Override
    public void unbind(T target) {
        target.title = null;
        target.messageRecyclerView = null;
    }
}
