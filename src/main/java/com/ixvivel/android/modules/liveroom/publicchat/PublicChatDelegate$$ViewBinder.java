/*
 * Binds the required public_chat_view in the layout to the target's publicChatView field, and
 * nulls that field on unbind so the target keeps no reference to the view.
 */
package com.ixvivel.android.modules.liveroom.publicchat;

import android.view.View;

import butterknife.ButterKnife;

import com.ixvivel.sdk.R;

public class PublicChatDelegate$$ViewBinder<T extends PublicChatDelegate>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.public_chat_view, "field 'publicChatView'");
    target.publicChatView = finder.castView(view, R.id.public_chat_view, "field 'publicChatView'");
  }

  @Override public void unbind(T target) {
    target.publicChatView = null;
  }
}
