/*
 * Connects the two views of a LevelDelegate_V2 to its fields. bind looks up each required view by
 * resource id in the source and casts it into the matching field. unbind sets both fields back to
 * null.
 */
package com.ixvivel.android.modules.liveroom.level;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.ixvivel.sdk.R;

public class LevelDelegate_V2$$ViewBinder<T extends LevelDelegate_V2> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.oh, "field 'liveInputBarLayout'");
        target.liveInputBarLayout = finder.castView(view, R.id.oh, "field 'liveInputBarLayout'");
        view = finder.findRequiredView(source, R.id.public_chat_view, "field 'chatListView'");
        target.chatListView = finder.castView(view, R.id.public_chat_view, "field 'chatListView'");
    }

    @Override public void unbind(T target) {
        target.liveInputBarLayout = null;
        target.chatListView = null;
    }
}
