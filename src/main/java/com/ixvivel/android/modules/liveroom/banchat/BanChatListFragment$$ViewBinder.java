/*
 * Binds the fragment's four view fields by resource id and wires the add-admin button's click to
 * showAddAdminConfirm, and unbind clears those fields again. findRequiredView fails at bind time
 * if any id is absent from the inflated layout, so a layout change must keep every id.
 */
package com.ixvivel.android.modules.liveroom.banchat;

import android.supportn.v4.widget.MySwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class BanChatListFragment$$ViewBinder<T extends BanChatListFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.adminIdEt = (EditText) finder.castView((View) finder.findRequiredView(source, com.ixvivel.sdk.R.id.g4, "field \'adminIdEt\'"), com.ixvivel.sdk.R.id.g4, "field \'adminIdEt\'");
        target.addAdminContainer = (View) finder.findRequiredView(source, com.ixvivel.sdk.R.id.r, "field \'addAdminContainer\'");
        target.swipeRefreshLayout = (MySwipeRefreshLayout) finder.castView((View) finder.findRequiredView(source, com.ixvivel.sdk.R.id.yd, "field \'swipeRefreshLayout\'"), com.ixvivel.sdk.R.id.yd, "field \'swipeRefreshLayout\'");
        target.chatRc = (RecyclerView) finder.castView((View) finder.findRequiredView(source, com.ixvivel.sdk.R.id.ue, "field \'chatRc\'"), com.ixvivel.sdk.R.id.ue, "field \'chatRc\'");
        ((View) finder.findRequiredView(source, com.ixvivel.sdk.R.id.a1y, "method \'showAddAdminConfirm\'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View view) {
                target.showAddAdminConfirm();
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the four fields are cleared, and any code that reaches them after unbind sees null.
        target.adminIdEt = null;
        target.addAdminContainer = null;
        target.swipeRefreshLayout = null;
        target.chatRc = null;
    }
}
