/*
 * Edits the new friend message push setting with one toggle. A click sends the value through
 * PushSettingsApi behind a progress dialog. The success or failure bus event then either stores
 * the value in PushConfigManager or reverts the toggle.
 */
package com.ixvivel.android.modules.me;

import android.os.Bundle;
import android.view.View;
import android.widget.ToggleButton;

import butterknife.Bind;

import com.ixvivel.android.common.base.BaseActivity;
import com.ixvivel.android.common.base.EventWrapper;
import com.ixvivel.sdk.R;

import tornevel.PushConfigManager;
import tornevel.PushSettingsApi;

public class FansSettingActivity extends BaseActivity {

    @Bind(R.id.ug)
    ToggleButton readPointToggle;

    @Override
    public int getLayoutResId() {
        return R.layout.ed;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleRes(R.string.b1);

        readPointToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle has already flipped when onClick runs, so unchecked sends 1 and
                // checked sends 0. Example: turning it off sends 1.
                int isClose = !readPointToggle.isChecked() ? 1 : 0;
                showProgressDialog(getResString(R.string.br));
                new PushSettingsApi().setNewFriendMsg(isClose);
            }
        });

        boolean isClose = PushConfigManager.Holder.getInstance().isCloseNewFriendMsg();
        // Checked means open, so a stored closed flag shows the toggle unchecked.
        readPointToggle.setChecked(!isClose);
    }

    @Override
    public void onBusEventHandled(EventWrapper eventWrapper) {
        switch (eventWrapper.getEventCode()) {

            // setting saved
            case 45279:
                dismissProgressDialog();
                // The local config is written only after the save succeeds, using the same mapping
                // as the request: 0 when checked, 1 when unchecked.
                if (readPointToggle.isChecked()) {
                    PushConfigManager.Holder.getInstance().setCloseNewFriendMsg(0);
                } else {
                    PushConfigManager.Holder.getInstance().setCloseNewFriendMsg(1);
                }
                break;
            // saving failed: revert the toggle
            case 45280:
                dismissProgressDialog();
                readPointToggle.setChecked(!readPointToggle.isChecked());
                showToast(getResString(R.string.cb));
                break;
        }
    }
}
