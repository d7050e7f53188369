/*
 * A screen for editing the user's introduction. It prefills the text from the launching intent,
 * keeps a colored count/100 label current as the user types, and on a tap of the subtitle button
 * checks the trimmed text and sends it through UserApi.updateProfile. onBusEvent then handles
 * codes 45189 and 45190: it drops the progress dialog and either closes the screen with a toast or
 * shows an error toast. Views are used right after super.onCreate, so they must be bound by then.
 */
package com.ixvivel.android.modules.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;

import com.ixvivel.android.common.base.BaseActivity;
import com.ixvivel.android.common.base.EventWrapper;
import com.ixvivel.sdk.R;

import tornevel.ApiError;
import tornevel.SpanBuilder;
import tornevel.StringUtils;
import tornevel.UserApi;
import tornevel.UpdateIntroCallback;
import tornevel.UserSession;

public class EditIntroduceActivity extends BaseActivity {

    /**
     * The extra key shared by createIntent and onCreate.
     */
    private static final String INTRODUCE_DES = "INTRODUCE_DES";

    @Bind(R.id.introduce_edit)
    EditText introduceEdit;
    @Bind(R.id.dw)
    TextView countText;

    /**
     * Starts empty so updateCount has a value when the intent carries no extra.
     */
    private String introduceText = "";
    private SpanBuilder countBuilder = new SpanBuilder();

    /**
     * Pairs with onCreate: the string stored under INTRODUCE_DES becomes the initial text.
     */
    public static Intent createIntent(Context context, String introduceText) {
        Intent intent = new Intent(context, EditIntroduceActivity.class);
        intent.putExtra(INTRODUCE_DES, introduceText);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (null != getIntent() && getIntent().hasExtra(INTRODUCE_DES)) {
            introduceText = getIntent().getStringExtra(INTRODUCE_DES);
            if (StringUtils.isNotEmpty(introduceText)) {
                introduceEdit.setText(introduceText);
                // Moves the cursor to the end of the prefilled text.
                introduceEdit.setSelection(introduceEdit.getText().length());
            }
        }
        setTitleRes(R.string.n7);
        subTitleView.setText(getResString(R.string.d1));
        subTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is trimmed before the checks, so "  abc " becomes "abc" with length 3
                // and is rejected with n9; the trimmed text is what gets sent.
                String introduceue = introduceEdit.getText().toString().trim();
                if (StringUtils.isEmpty(introduceue)) {
                    EditIntroduceActivity.this.showToast(getResources().getString(R.string.n8));
                    return;
                } else if (introduceue.length() < 4) {
                    EditIntroduceActivity.this.showToast(getResources().getString(R.string.n9));
                    return;
                }
                // The progress dialog is dismissed only in onBusEvent.
                EditIntroduceActivity.this.showProgressDialog("");
                UserApi userApi = new UserApi();
                // Only the introduction argument is non-null here; the nickname slot and the last
                // two slots are passed as null.
                userApi.updateProfile(UserSession.getAccessToken(), UserSession.getUserId(), null, introduceue, null, null, new UpdateIntroCallback(userApi));
            }
        });

        // The watcher is added after the prefill setText, so that text does not trigger it.
        introduceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateCount(s.toString());
            }
        });
        // Because the prefill does not trigger the watcher, this direct call shows the starting
        // count, for example 0/100 when there is no extra.
        updateCount(introduceText);
    }

    /**
     * Shows "count/100" with the count in color b4 and "/100" in b6, e.g. "12/100". The layout's
     * maxLength holds the text to 100.
     */
    final void updateCount(String text) {
        String count;
        // Counts the raw, untrimmed text, so spaces add to the count.
        if (StringUtils.isNotEmpty(text)) {
            count = String.valueOf(text.length());
        } else {
            count = "0";
        }
        // countBuilder is reused, so clearing stops earlier counts from piling up.
        countBuilder.clear();
        countBuilder.appendWithSpan(count, new ForegroundColorSpan(getResources().getColor(R.color.b4)));
        countBuilder.appendWithSpan("/100", new ForegroundColorSpan(getResources().getColor(R.color.b6)));
        countText.setText(countBuilder);
    }

    @Override
    public final void onBusEvent(EventWrapper wrapper) {
        switch (wrapper.getEventCode()) {
            // Hides the progress dialog, shows string db and closes the screen.
            case 45189: {
                this.dismissProgressDialog();
                this.showToast(getString(R.string.db));
                this.finish();
                break;
            }
            // The screen stays open so the user can retry; the event data must be an ApiError or
            // the cast throws.
            case 45190: {
                this.dismissProgressDialog();
                this.showToastWithFallback((ApiError) wrapper.getData(), getString(R.string.av));
                break;
            }
            default:
        }
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.e_;
    }
}
