/*
 * Binds the views of a TopInfoDelegate to its fields and sends clicks on five views to its single
 * onClick method. bind looks up each view by resource id through the Finder, casts it to the
 * field's type, and adds a debouncing click listener where a handler is declared. unbind nulls the
 * same twelve view fields so the delegate no longer refers to them. bind must run before the
 * delegate reads any bound field.
 */
package com.ixvivel.android.modules.liveroom.topinfo;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixvivel.android.common.view.VipAvatarView;
import com.ixvivel.android.modules.liveroom.bottom_menu.MenuItemLayout;
import com.ixvivel.sdk.R;

public class TopInfoDelegate$$ViewBinder<T extends TopInfoDelegate> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind( ButterKnife.Finder finder, T target, Object source) {
        // findRequiredView fails when the id is absent from source, and the quoted description
        // names the field in that error; castView then checks the view against the field's type
        // and reports a mismatch with the same text.
        target.hostHeadImage = (VipAvatarView) finder.castView((View) finder.findRequiredView(source, R.id.rb, "field 'hostHeadImage'"), R.id.rb, "field 'hostHeadImage'");
        target.officialImage = (View) finder.findRequiredView(source, R.id.sn, "field 'officialImage'");
        target.hostNickname = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.rc, "field 'hostNickname'"), R.id.rc, "field 'hostNickname'");
        target.viewerCount = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.a5z, "field 'viewerCount'"), R.id.a5z, "field 'viewerCount'");
        // This view is both a field and a click source, so it is looked up once and the local
        // reference is reused for its listener.
        View view = (View) finder.findRequiredView(source, R.id.follow_state, "field 'followState' and method 'onClick'");
        target.followState = (ImageView) finder.castView(view, R.id.follow_state, "field 'followState'");
        // The listener forwards the clicked view, and onClick switches on its id. Clicks that
        // DebouncingOnClickListener accepts still pass through onClick's own 1500 ms gap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        // The same local variable is reused for the second view that is both a field and a click
        // source.
        view = (View) finder.findRequiredView(source, R.id.videomodel_btn, "field 'videoModelBtn' and method 'onClick'");
        target.videoModelBtn = (MenuItemLayout) finder.castView(view, R.id.videomodel_btn, "field 'videoModelBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.topBtn = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.top_btn, "field 'topBtn'"), R.id.top_btn, "field 'topBtn'");
        // No cast is needed because the field is a plain View, and the listener is attached
        // through the field itself.
        target.topBtnLayout = (View) finder.findRequiredView(source, R.id.top_btn_layout, "field 'topBtnLayout' and method 'onClick'");
        target.topBtnLayout.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.hostIdText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.host_id_text, "field 'hostIdText'"), R.id.host_id_text, "field 'hostIdText'");
        target.liveInputBarLayout = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.oh, "field 'liveInputBarLayout'"), R.id.oh, "field 'liveInputBarLayout'");
        target.chatListView = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.public_chat_view, "field 'chatListView'"), R.id.public_chat_view, "field 'chatListView'");
        // vipListView is the last field. The two lookups after it only attach click listeners and
        // keep no reference.
        target.vipListView = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.a67, "field 'vipListView'"), R.id.a67, "field 'vipListView'");
        ((View) finder.findRequiredView(source, R.id.mm_info_layout, "method 'onClick'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        ((View) finder.findRequiredView(source, R.id.by, "method 'onClick'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the twelve fields are cleared. The listeners set in bind stay on the views.
        target.hostHeadImage = null;
        target.officialImage = null;
        target.hostNickname = null;
        target.viewerCount = null;
        target.followState = null;
        target.videoModelBtn = null;
        target.topBtn = null;
        target.topBtnLayout = null;
        target.hostIdText = null;
        target.liveInputBarLayout = null;
        target.chatListView = null;
        target.vipListView = null;
    }
}
