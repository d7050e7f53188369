/*
 * Wires the five views of one banned-user row into a BanChatViewProvider.ViewHolder. bind looks
 * each view up by id in source, casts it to the field's declared type and stores it on the target;
 * unbind sets the same five fields back to null. The ButterKnife.bind call in the holder's
 * constructor finds this class by its name, and a missing id makes findRequiredView fail instead
 * of leaving a field null.
 */
package com.ixvivel.android.modules.liveroom.banchat;

import android.view.View;

import butterknife.ButterKnife;

import com.ixvivel.sdk.R;

public class BanChatViewProvider$ViewHolder$$ViewBinder<T extends BanChatViewProvider.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.a4c, "field 'userNameTv'");
        target.userNameTv = finder.castView(view, R.id.a4c, "field 'userNameTv'");
        view = finder.findRequiredView(source, R.id.a1x, "field 'actionTv'");
        target.actionTv = finder.castView(view, R.id.a1x, "field 'actionTv'");
        view = finder.findRequiredView(source, R.id.a4b, "field 'userIdTv'");
        target.userIdTv = finder.castView(view, R.id.a4b, "field 'userIdTv'");
        view = finder.findRequiredView(source, R.id.na, "field 'userLevelImg'");
        target.userLevelImg = finder.castView(view, R.id.na, "field 'userLevelImg'");
        view = finder.findRequiredView(source, R.id.jt, "field 'headImg'");
        target.headImg = finder.castView(view, R.id.jt, "field 'headImg'");
    }

    @Override
    public void unbind(T target) {
        target.userNameTv = null;
        target.actionTv = null;
        target.userIdTv = null;
        target.userLevelImg = null;
        target.headImg = null;
    }
}
