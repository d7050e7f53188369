/*
 * Debug toggle on the about screen. A long press on the logo flips a flag, shows or hides the
 * debug settings button and saves the flag under SHOW_DEBUG_SETTINGS_BUTTON, so the next bindView
 * restores the same visibility. bindView must be called with the root view before any of this
 * works. The button opens NonoDebugActivity.
 */
package com.ixvivel.android.modules.setting.about;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import butterknife.Bind;

import com.ixvivel.android.common.base.BaseActivity;
import com.ixvivel.android.modules.setting.NonoDebugActivity;
import com.ixvivel.sdk.R;

import tornevel.BaseController;
import tornevel.SpHelper;

public class DebugSwitchDelegate extends BaseController {

    @Bind(R.id.pg)
    LongPressImageView logoImageView;
    @Bind(R.id.ei)
    Button debugSettingsBtn;

    /**
     * Starts false in the constructor and is replaced by the stored preference during bindView.
     */
    boolean debugEnabled;

    public DebugSwitchDelegate(BaseActivity activity) {
        super(activity);
        debugEnabled = false;
    }

    @Override public final void unbindView() {
        super.unbindView();
    }

    @Override
    public final void bindView(View rootView) {
        super.bindView(rootView);
        logoImageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public final boolean onLongClick(View v) {
                // Each long press inverts the flag, so two presses restore the earlier state.
                // Returning true consumes the event so no ordinary click follows.
                DebugSwitchDelegate.this.debugEnabled = !DebugSwitchDelegate.this.debugEnabled;
                DebugSwitchDelegate.this.debugSettingsBtn.setVisibility(DebugSwitchDelegate.this.debugEnabled ? View.VISIBLE : View.GONE);
                SpHelper.putPreference(DebugSwitchDelegate.this.getActivity(), "SHOW_DEBUG_SETTINGS_BUTTON", Boolean.valueOf(DebugSwitchDelegate.this.debugEnabled));
                return true;
            }
        });
        // Read after the listener is attached, with FALSE as the default when nothing has been
        // stored yet.
        debugEnabled = (Boolean) SpHelper.getPreference(getActivity(), "SHOW_DEBUG_SETTINGS_BUTTON", Boolean.FALSE);
        debugSettingsBtn.setVisibility(debugEnabled ? View.VISIBLE : View.GONE);
        debugSettingsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().startActivity(new Intent(getActivity(), NonoDebugActivity.class));
            }
        });
    }
}
