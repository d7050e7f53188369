/*
 * Connects CommonLoginDialog's eight view fields to views looked up by resource id in the given
 * source: a privacy text, a title, four login icons, a sign-up link and the root layout. Each view
 * is cast to the field's type. unbind clears every field again. The dialog depends on this running
 * inside its constructor, because it attaches click listeners to all of these views right after
 * binding.
 */
package com.ixvivel.android.common.view.dialog.widget.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixvivel.sdk.R;

public class CommonLoginDialog$$ViewBinder<T extends CommonLoginDialog> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // findRequiredView fails with the quoted field description when the id is missing from the
        // inflated layout.
        target.privacyText = (TextView) finder.castView((View)finder.findRequiredView(source, R.id.a3k, "field 'privacyText'"), R.id.a3k, "field 'privacyText'");
        target.titleText = (TextView) finder.castView((View)finder.findRequiredView(source, R.id.title_text, "field 'titleText'"), R.id.title_text, "field 'titleText'");
        target.mFacebookBtn = (ImageView) finder.castView((View)finder.findRequiredView(source, R.id.bn, "field 'mFacebookBtn'"), R.id.bn, "field 'mFacebookBtn'");
        target.mTwitterBtn = (ImageView) finder.castView((View)finder.findRequiredView(source, R.id.bt, "field 'mTwitterBtn'"), R.id.bt, "field 'mTwitterBtn'");
        target.mGoogleplusBtn = (ImageView) finder.castView((View)finder.findRequiredView(source, R.id.bp, "field 'mGoogleplusBtn'"), R.id.bp, "field 'mGoogleplusBtn'");
        target.mTelephoneBtn = (ImageView) finder.castView((View)finder.findRequiredView(source, R.id.bs, "field 'mTelephoneBtn'"), R.id.bs, "field 'mTelephoneBtn'");
        target.mSignUp = (TextView) finder.castView((View)finder.findRequiredView(source, R.id.a44, "field 'mSignUp'"), R.id.a44, "field 'mSignUp'");
        // The root layout is bound too, so that a tap on the background can close the dialog.
        target.mRootLayout = (RelativeLayout) finder.castView((View)finder.findRequiredView(source, R.id.vt, "field 'mRootLayout'"), R.id.vt, "field 'mRootLayout'");
    }

    /**
     * After this call, all eight fields are null.
     */
    @Override public void unbind(T target) {
        target.privacyText = null;
        target.titleText = null;
        target.mFacebookBtn = null;
        target.mTwitterBtn = null;
        target.mGoogleplusBtn = null;
        target.mTelephoneBtn = null;
        target.mSignUp = null;
        target.mRootLayout = null;
    }
}
