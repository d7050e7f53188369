/*
 * Fills the view fields of the lucky draw dialog from its inflated layout and clears them again.
 * ButterKnife calls bind with a finder and the layout root, and calls unbind when the views are
 * released. Each field is looked up by its resource id, and the quoted text passed along names
 * that field in error messages.
 */
package com.ixvivel.android.modules.liveroom.lucky_draw;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.ixvivel.sdk.R;

public class LoseLuckyDrawDialog$$ViewBinder<T extends LoseLuckyDrawDialog> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView throws an error naming the field when the id is absent. A layout that
        // lacks one of these views stops binding at that field instead of leaving it null.
        target.rootView = (View) finder.findRequiredView(source, R.id.vr, "field 'rootView'");
        // castView is used where the field type is narrower than View, so a view of the wrong
        // class is reported with the field name rather than as a bare cast failure.
        target.imgIntro = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.la, "field 'imgIntro'"), R.id.la, "field 'imgIntro'");
        target.rlWinnerList = (View) finder.findRequiredView(source, R.id.vf, "field 'rlWinnerList'");
        target.rlLoseInfo = (View) finder.findRequiredView(source, R.id.v_, "field 'rlLoseInfo'");
        target.imgBack = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.kz, "field 'imgBack'"), R.id.kz, "field 'imgBack'");
        target.tvNameList = (View) finder.findRequiredView(source, R.id.a39, "field 'tvNameList'");
        target.recyclerview = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.un, "field 'recyclerview'"), R.id.un, "field 'recyclerview'");
        target.imgClose = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.l5, "field 'imgClose'"), R.id.l5, "field 'imgClose'");
        target.tvNameListTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.rm, "field 'tvNameListTitle'"), R.id.rm, "field 'tvNameListTitle'");
        target.tvNoWinner = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.a3_, "field 'tvNoWinner'"), R.id.a3_, "field 'tvNoWinner'");
    }

    @Override
    public void unbind(final T target) {
        // Setting every field to null drops the references to the old view tree. This list must
        // cover the same fields that bind sets.
        target.rootView = null;
        target.imgIntro = null;
        target.rlWinnerList = null;
        target.rlLoseInfo = null;
        target.imgBack = null;
        target.tvNameList = null;
        target.recyclerview = null;
        target.imgClose = null;
        target.tvNameListTitle = null;
        target.tvNoWinner = null;
    }
}
