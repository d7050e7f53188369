/*
 * Binding for RichTextViewHolder: bind looks up the required view with id R.id.ra in the source,
 * casts it to NonoRichTextView and stores it in textView; unbind sets that field back to null.
 */
package com.ixvivel.android.modules.liveroom.publicchat;

import android.view.View;

import butterknife.ButterKnife;

import com.ixvivel.android.common.view.nonorichtext.NonoRichTextView;
import com.ixvivel.sdk.R;

public class PublicChatAdapter$RichTextViewHolder$$ViewBinder<T extends PublicChatAdapter.RichTextViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        target.textView = (NonoRichTextView) finder.castView((View) finder.findRequiredView(source, R.id.ra, "field 'textView'"), R.id.ra, "field 'textView'");
    }

    @Override
    public void unbind(T target) {
        target.textView = null;
    }
}
