/*
 * Binding for NormalTextViewHolder: bind looks up the required view with id R.id.ra in the source,
 * casts it to SpanTextView and stores it in textView; unbind sets that field back to null.
 */
package com.ixvivel.android.modules.liveroom.publicchat;

import android.view.View;

import butterknife.ButterKnife;

import com.ixvivel.android.common.view.emoticon.SpanTextView;
import com.ixvivel.sdk.R;

public class PublicChatAdapter$NormalTextViewHolder$$ViewBinder<T extends PublicChatAdapter.NormalTextViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        target.textView = (SpanTextView) finder.castView((View) finder.findRequiredView(source, R.id.ra, "field 'textView'"), R.id.ra, "field 'textView'");
    }

    @Override
    public void unbind(T target) {
        target.textView = null;
    }
}
