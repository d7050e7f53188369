/*
 * Binds a KissAnimDelegate's view fields from a source object by looking up each required view by
 * resource id and casting it to the field's type. unbind nulls the same five fields so the
 * delegate keeps no view references once unbound.
 */
package com.ixvivel.android.modules.liveroom.giftanim.kiss;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixvivel.sdk.R;

public class KissAnimDelegate$$ViewBinder<T extends KissAnimDelegate> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // The description string names the field in the error ButterKnife raises when the view is
        // absent from the source.
        target.giftDesText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.hw, "field 'giftDesText'"), R.id.hw, "field 'giftDesText'");
        target.giftDesImage = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.hu, "field 'giftDesImage'"), R.id.hu, "field 'giftDesImage'");
        target.userHeadImage = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.a4r, "field 'userHeadImage'"), R.id.a4r, "field 'userHeadImage'");
        target.giftSenderAnimLayout = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.iq, "field 'giftSenderAnimLayout'"), R.id.iq, "field 'giftSenderAnimLayout'");
        // The five ids are listed in the same order as the delegate's @Bind array, so each list
        // index always maps to the same kiss image view.
        target.kissImages = ButterKnife.Finder.listOf((ImageView) finder.findRequiredView(source, R.id.ne, "field 'kissImages'"), (ImageView) finder.findRequiredView(source, R.id.nf, "field 'kissImages'"), (ImageView) finder.findRequiredView(source, R.id.ng, "field 'kissImages'"), (ImageView) finder.findRequiredView(source, R.id.nh, "field 'kissImages'"), (ImageView) finder.findRequiredView(source, R.id.ni, "field 'kissImages'"));
    }

    @Override
    public void unbind(T target) {
        // Every field set in bind is cleared here, including the whole kissImages list rather than
        // its entries.
        target.giftDesText = null;
        target.giftDesImage = null;
        target.userHeadImage = null;
        target.giftSenderAnimLayout = null;
        target.kissImages = null;
    }
}
