/*
 * Binds the view with id R.id.o8 to MsgBoardDelegate.liveBoardLayout as a RelativeLayout, and
 * unbind clears that field; findRequiredView fails if source lacks the id.
 */
package com.ixvivel.android.modules.liveroom.board_rich_msg.msgboard;

import android.view.View;

import butterknife.ButterKnife;

import com.ixvivel.sdk.R;

public class MsgBoardDelegate$$ViewBinder<T extends MsgBoardDelegate> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.o8, "field 'liveBoardLayout'");
        target.liveBoardLayout = finder.castView(view, R.id.o8, "field 'liveBoardLayout'");
    }

    @Override
    public void unbind(T target) {
        target.liveBoardLayout = null;
    }
}
