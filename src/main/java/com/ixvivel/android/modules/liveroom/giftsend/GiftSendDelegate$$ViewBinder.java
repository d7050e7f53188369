/*
 * Looks up the four views a GiftSendDelegate needs in the given source by resource id and assigns
 * them to its fields in bind, then clears the same fields in unbind. findRequiredView fails when a
 * view is missing, and the quoted field name identifies the failing field.
 */
package com.ixvivel.android.modules.liveroom.giftsend;

import android.view.View;

import com.ixvivel.sdk.R;

public class GiftSendDelegate$$ViewBinder<T extends com.ixvivel.android.modules.liveroom.giftsend.GiftSendDelegate> implements butterknife.ButterKnife.ViewBinder<T>{
    @Override
    public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        // The first two lookups are also cast to the field's declared type, a RelativeLayout and
        // an ImageView; the last two stay plain Views.
        target.liveInputBarLayout = finder.castView((View) finder.findRequiredView(source, R.id.oh, "field 'liveInputBarLayout'"), R.id.oh, "field 'liveInputBarLayout'");
        target.sendGiftBtn = finder.castView((View) finder.findRequiredView(source, R.id.send_gift_btn, "field 'sendGiftBtn'"), R.id.send_gift_btn, "field 'sendGiftBtn'");
        target.giftSendVerticalLayout = (View) finder.findRequiredView(source, R.id.io, "field 'giftSendVerticalLayout'");
        target.giftSendHorizontalLayout = (View) finder.findRequiredView(source, R.id.ik, "field 'giftSendHorizontalLayout'");
    }

    @Override
    public void unbind(T target) {
        // Nulling every bound field means the target holds no reference to the old views once
        // unbound.
        target.liveInputBarLayout = null;
        target.sendGiftBtn = null;
        target.giftSendVerticalLayout = null;
        target.giftSendHorizontalLayout = null;
    }
}
