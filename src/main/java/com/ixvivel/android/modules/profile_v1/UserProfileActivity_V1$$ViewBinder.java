/*
 * Looks up the activity's views in a ButterKnife source by id, casts each one to its field type
 * and stores seven of them on the target. It also wires debounced click listeners on R.id.o7 and
 * R.id.a9, and both call target.onClick. bind must run before the activity touches these fields,
 * and unbind clears them again.
 */
package com.ixvivel.android.modules.profile_v1;

import android.supportn.v4.widget.MySwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixvivel.android.modules.livehall.view.AnimationImageView;
import com.ixvivel.sdk.R;

public class UserProfileActivity_V1$$ViewBinder<T extends UserProfileActivity_V1>
		implements ButterKnife.ViewBinder<T> {

	@Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// findRequiredView fails with an error built from the quoted description when the id is
		// missing from the source, so every id here must exist in the layout.
		view = (View) finder.findRequiredView(source, R.id.un,
				"field 'recyclerView'");
		target.recyclerView = (RecyclerView) finder.castView(view, R.id.un, "field 'recyclerView'");
		view = (View) finder.findRequiredView(source, R.id.yd,
				"field 'swipeRefreshLayout'");
		target.swipeRefreshLayout =
				(MySwipeRefreshLayout) finder.castView(view, R.id.yd, "field 'swipeRefreshLayout'");
		view = (View) finder.findRequiredView(source, R.id.a0j,
				"field 'titleLayout'");
		// titleLayout and liveAnimIconLayout are declared as plain View, so they are assigned
		// without castView.
		target.titleLayout = view;
		view = (View) finder.findRequiredView(source, R.id.title_text,
				"field 'titleText'");
		target.titleText = (TextView) finder.castView(view, R.id.title_text, "field 'titleText'");
		view = (View) finder.findRequiredView(source, R.id.a0h,
				"field 'titleHeadImage'");
		target.titleHeadImage =
				(ImageView) finder.castView(view, R.id.a0h, "field 'titleHeadImage'");
		view = (View) finder.findRequiredView(source, R.id.o7,
				"field 'liveAnimIconLayout' and method 'onClick'");
		target.liveAnimIconLayout = view;
		// The debouncing listener ignores a click that arrives while an earlier one is still
		// pending, so a quick double tap reaches onClick once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public final void doClick(View clicked) {
				target.onClick(clicked);
			}
		});
		view = (View) finder.findRequiredView(source, R.id.o6,
				"field 'liveAnimIconImg'");
		target.liveAnimIconImg =
				(AnimationImageView) finder.castView(view, R.id.o6, "field 'liveAnimIconImg'");
		// R.id.a9 only gets a listener; no field keeps a reference to it.
		view = (View) finder.findRequiredView(source, R.id.a9, "method 'onClick'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public final void doClick(View clicked) {
				target.onClick(clicked);
			}
		});
	}

	/**
	 * Only the fields are cleared; the click listeners set in bind stay on the views.
	 */
	@Override public void unbind(T target) {
		target.recyclerView = null;
		target.swipeRefreshLayout = null;
		target.titleLayout = null;
		target.titleText = null;
		target.titleHeadImage = null;
		target.liveAnimIconLayout = null;
		target.liveAnimIconImg = null;
	}
}
