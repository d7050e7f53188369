/*
 * Implements ButterKnife's ViewBinder for ChatInputDelegate. bind() looks up each required view in
 * the source by resource id, casts it to the type of the matching field and stores it on the
 * target. For the four clickable views, it routes clicks through debouncing listeners into the
 * target's single onClick(View). unbind() clears the same twelve fields so the delegate stops
 * holding the views.
 */
package com.ixvivel.android.modules.liveroom.chatinput;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixvivel.sdk.R;

@SuppressWarnings({"unchecked", "UnnecessaryLocalVariable"})
public class ChatInputDelegate$$ViewBinder<T extends ChatInputDelegate> implements ButterKnife.ViewBinder<T> {
    // Each findRequiredView call fails at bind time if the id is absent from the source, so every
    // listed view must exist in the layout. The quoted text names the field or method only for
    // that failure message.
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.eg, "field 'dashboardLayout'");
        target.dashboardLayout = finder.castView(view, R.id.eg, "field 'dashboardLayout'");
        view = finder.findRequiredView(source, R.id.o9, "field 'buttonLayout'");
        target.buttonLayout = finder.castView(view, R.id.o9, "field 'buttonLayout'");
        view = finder.findRequiredView(source, R.id.o_, "field 'inputLayout'");
        target.inputLayout = finder.castView(view, R.id.o_, "field 'inputLayout'");
        // One lookup serves both the inputEdit field and the click route, which is why the
        // description names both.
        view = finder.findRequiredView(source, R.id.chat_input_edit, "field 'inputEdit' and method 'onClick'");
        target.inputEdit = finder.castView(view, R.id.chat_input_edit, "field 'inputEdit'");
        // DebouncingOnClickListener drops rapid repeat clicks, so a double tap reaches
        // target.onClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.f4, "field 'emoticonBtn' and method 'onClick'");
        target.emoticonBtn = finder.castView(view, R.id.f4, "field 'emoticonBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.send_chat_btn, "field 'sendBtn' and method 'onClick'");
        target.sendBtn = finder.castView(view, R.id.send_chat_btn, "field 'sendBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.f6, "field 'emoticonPanel'");
        target.emoticonPanel = finder.castView(view, R.id.f6, "field 'emoticonPanel'");
        // The next three fields are declared as plain View, so the found view is stored without a
        // castView step.
        view = finder.findRequiredView(source, R.id.om, "field 'touchView'");
        target.touchView = view;
        view = finder.findRequiredView(source, R.id.a0s, "field 'topBarLayout'");
        target.topBarLayout = view;
        view = finder.findRequiredView(source, R.id.top_btn, "field 'topBtn'");
        target.topBtn = view;
        view = finder.findRequiredView(source, R.id.danmu_toggle_btn, "field 'danmuToggleBtn'");
        target.danmuToggleBtn = finder.castView(view, R.id.danmu_toggle_btn, "field 'danmuToggleBtn'");
        view = finder.findRequiredView(source, R.id.an, "field 'danmuToast'");
        target.danmuToast = finder.castView(view, R.id.an, "field 'danmuToast'");
        // This view has no field, only a click route, so unbind has nothing to clear for it.
        view = finder.findRequiredView(source, R.id.chat_input_image, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    // Only fields are nulled; the click listeners set in bind stay attached to their views.
    @Override public void unbind(T target) {
        target.dashboardLayout = null;
        target.buttonLayout = null;
        target.inputLayout = null;
        target.inputEdit = null;
        target.emoticonBtn = null;
        target.sendBtn = null;
        target.emoticonPanel = null;
        target.touchView = null;
        target.topBarLayout = null;
        target.topBtn = null;
        target.danmuToggleBtn = null;
        target.danmuToast = null;
    }
}
