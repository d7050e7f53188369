/*
 * A screen for changing the nickname. The current name arrives in the intent. The subtitle button
 * checks the entered text, strips backticks, and sends the result through UserApi.updateProfile
 * unless it matches the logged-in name. A delete icon clears the box. onBusEvent handles codes
 * 45191 and 45192: it hides the progress dialog and then either closes the screen with a toast or
 * shows an error toast. Views are used right after super.onCreate, so they must be bound by then.
 */
package com.ixvivel.android.modules.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.ixvivel.android.common.base.BaseActivity;
import com.ixvivel.android.common.base.EventWrapper;
import com.ixvivel.sdk.R;

import tornevel.ApiError;
import tornevel.StringUtils;
import tornevel.UserApi;
import tornevel.UpdateNicknameCallback;
import tornevel.UserSession;

public class EditUserNameActivity extends BaseActivity {

    private static final String USER_NAME_KEY = "USER_NAME_KEY";

    @Bind(R.id.a5b)
    EditText userNameEdit;
    @Bind(R.id.ek)
    ImageView deleteImg;
    @Bind(R.id.dw)
    TextView countText;

    /**
     * The name stored under USER_NAME_KEY is what onCreate puts into the text box.
     */
    public static Intent createIntent(Context context, String userName) {
        Intent intent = new Intent(context, EditUserNameActivity.class);
        intent.putExtra(USER_NAME_KEY, userName);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (null != getIntent() && getIntent().hasExtra(USER_NAME_KEY)) {
            final String userName = getIntent().getStringExtra(USER_NAME_KEY);
            if (StringUtils.isNotEmpty(userName)) {
                userNameEdit.setText(userName);
                userNameEdit.setSelection(userNameEdit.getText().length());
            }
        }
        setTitleRes(R.string.dv);
        subTitleView.setText(getResString(R.string.d1));
        subTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The raw text is not trimmed, so spaces count toward the length.
                String user = userNameEdit.getText().toString();
                userNameEdit.setText(user);
                if (StringUtils.isEmpty(user)) {
                    EditUserNameActivity.this.showToast(getResources().getString(R.string.lk));
                    return;
                } else if (user.length() < 3) {
                    EditUserNameActivity.this.showToast(getResources().getString(R.string.ll));
                    return;
                }
                String nickName = null;
                if (user.contains("`")) {
                    nickName = user.replaceAll("`", "");
                } else {
                    nickName = user;
                }
                // A name that matches the logged-in name returns without a request or progress
                // dialog, and the screen stays open.
                if (nickName.equals(UserSession.getLoginName())) {
                    return;
                }
                EditUserNameActivity.this.showProgressDialog("");
                UserApi userApi = new UserApi();
                // Only the nickname argument is non-null; the progress dialog is dismissed only in
                // onBusEvent.
                userApi.updateProfile(UserSession.getAccessToken(), UserSession.getUserId(), nickName, null, null, null, new UpdateNicknameCallback(userApi));
            }
        });
        deleteImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // After the box is cleared, a submit hits the empty-name toast lk.
                userNameEdit.setText("");
            }
        });
        userNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public final void onBusEvent(EventWrapper wrapper) {
        switch (wrapper.getEventCode()) {
            // Hides the progress dialog, shows string db and closes the screen.
            case 45191: {
                this.dismissProgressDialog();
                this.showToast(getString(R.string.db));
                this.finish();
                break;
            }
            // The screen stays open; the event data must be an ApiError or the cast fails.
            case 45192: {
                this.dismissProgressDialog();
                this.showToastWithFallback((ApiError) wrapper.getData(), getString(R.string.av));
                break;
            }
            default:
        }
    }

    @Override
    public final int getLayoutResId() {
        // The layout resource this screen hands to BaseActivity.
        return R.layout.ea;
    }
}
