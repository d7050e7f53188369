/*
 * Runs the feedback form, where the user picks one of four categories, enters a suggestion and an
 * optional mail address, and sends them through SupportApi. Tapping a category row calls onClick,
 * which passes an index from 0 to 3 to selectCategory. That method stores the index and restyles
 * the rows. The submit click checks the stored index and the text before it starts an asynchronous
 * request. The result comes back as a bus event in onBusEvent, which closes the dialog and then
 * either finishes the screen or shows an error. A separate tap counter, reset by a delayed handler
 * message, flips a stored "ME_SHOW_ABOUT" preference.
 */
package com.ixvivel.android.modules.setting;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.ixvivel.android.common.base.BaseActivity;
import com.ixvivel.android.common.base.EventWrapper;
import com.ixvivel.sdk.R;

import tornevel.ApiError;
import tornevel.PreferenceStoreHolder;
import tornevel.SafeHandler;
import tornevel.StringUtils;
import tornevel.SupportApi;
import tornevel.ToastUtils;
import tornevel.UserSession;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
    /**
     * -1 means no category is chosen yet, and the submit click refuses to send until
     * selectCategory stores 0 to 3.
     */
    int selectedCategory = -1;

    @Bind(R.id.y_)
    EditText suggestionEdit;
    @Bind(R.id.q5)
    EditText mailEdit;

    @Bind(R.id.c1)
    TextView category1Text;
    @Bind(R.id.c0)
    RelativeLayout category1Layout;

    @Bind(R.id.c3)
    TextView category2Text;
    @Bind(R.id.c2)
    RelativeLayout category2Layout;

    @Bind(R.id.c5)
    TextView category3Text;
    @Bind(R.id.c4)
    RelativeLayout category3Layout;

    @Bind(R.id.c7)
    TextView category4Text;
    @Bind(R.id.c6)
    RelativeLayout category4Layout;

    /**
     * Filled in onCreate in row order, so index i in both arrays is the same category as the
     * selectedCategory value i. They stay null until then, and selectCategory checks for that.
     */
    private View[] categoryLayouts;
    private TextView[] categoryTexts;

    /**
     * Assigned at the end of onCreate; the submit listener reads it only when clicked, by which
     * time it is set.
     */
    SupportApi feedbackApi;

    @Override
    public final int getLayoutResId() {
        return R.layout.a8;
    }

    /**
     * Counts consecutive taps; the handler message 10011 sets it back to 0.
     */
    int aboutTapCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitleRes(R.string.b2);
        // The subtitle view serves as the send control, and its click listener below does the
        // validation and the submit.
        subTitleView.setText(getResString(R.string.da));


        category4Text.setText(R.string.cg);

        subTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String suggestion = suggestionEdit.getText().toString();
                // Checks run in order: a category is required first, then a non-empty suggestion.
                // The mail text is sent without any check and may be empty.
                if (selectedCategory == -1) {
                    showToast(getResources().getString(R.string.e8));
                } else if (StringUtils.isEmpty(suggestion)) {
                    showToast(getResources().getString(R.string.eb));
                    suggestionEdit.requestFocus();
                } else {
                    String mail = mailEdit.getText().toString();
                    // The dialog stays open until onBusEvent gets event 45103 or 45104 and
                    // dismisses it.
                    showProgressDialog("");
                    int userId = UserSession.getUserId();
                    String typeName = "";
                    // Maps the stored index to the type string that is sent. Case 3 uses
                    // R.string.cg, the same string that category4Text shows, so the fourth row's
                    // label and its sent type match.
                    switch (selectedCategory) {
                        case 0:
                            typeName = getResources().getString(R.string.e3);
                            break;
                        case 1:
                            typeName = getResources().getString(R.string.e4);
                            break;
                        case 2:
                            typeName = getResources().getString(R.string.e5);
                            break;
                        case 3:
                            typeName = getResources().getString(R.string.cg);
                            break;
                        default:
                            break;
                    }
                    // Returns nothing here; the outcome arrives later through onBusEvent.
                    feedbackApi.submitFeedback(userId, mail, suggestion, typeName);
                }
            }
        });

        category1Layout.setOnClickListener(this);
        category2Layout.setOnClickListener(this);
        category3Layout.setOnClickListener(this);
        category4Layout.setOnClickListener(this);

        // The order must match the indices used in onClick: c0 is 0, c2 is 1, c4 is 2 and c6 is 3.
        categoryLayouts = new View[]{category1Layout, category2Layout, category3Layout, category4Layout};
        categoryTexts = new TextView[]{category1Text, category2Text, category3Text, category4Text};

        // Seven quick taps toggle the hidden "about" entry
        findViewWithClick(R.id.s2, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aboutTapCount++;
                // Every tap cancels the pending reset, so the count only grows while taps come
                // less than 1000 ms apart.
                handler.removeMessages(10011);
                if (aboutTapCount == 7) {
                    // Reads the stored flag, which defaults to false, and writes its negation. The
                    // toast names the new state: it shows "hide about" when the flag was true
                    // before this tap.
                    boolean showAbout = (Boolean) PreferenceStoreHolder.getInstance().get(
                            activityContext, "ME_SHOW_ABOUT", Boolean.FALSE);
                    PreferenceStoreHolder.getInstance().put(
                            activityContext, "ME_SHOW_ABOUT", !showAbout);
                    ToastUtils.showToast(activityContext, (showAbout) ? "hide about" : "show about", 0);
                    postEventCode(28683);
                } else {
                    // Taps that fall short of 7 schedule a reset one second later, which the next
                    // tap cancels again.
                    handler.sendEmptyDelayed(10011, 1000L);
                }
            }
        });
        feedbackApi = new SupportApi();
    }

    @Override
    public void onDestroy() {
        // Pending reset messages are dropped before the activity is torn down, so none runs
        // against a destroyed screen.
        handler.removeMessages(10011);
        handler.removeAll();
        super.onDestroy();
    }
    // Resets the tap counter once the taps stop for a second
    SafeHandler handler = new SafeHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 10011:
                    aboutTapCount = 0;
                    break;
            }

            // Returns true for every message, including unknown what values.
            return true;
        }
    });

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.c0:
                selectCategory(0);
                break;
            case R.id.c2:
                selectCategory(1);
                break;
            case R.id.c4:
                selectCategory(2);
                break;
            case R.id.c6:
                selectCategory(3);
                break;
            default:
                break;
        }
    }

    /**
     * Stores the index and restyles all rows at once. The chosen row gets background an and icon
     * nq, and every other row gets am and nr. For example, selectCategory(2) highlights the third
     * row and clears the other three. Only 0 to 3 arrive from onClick.
     */
    private void selectCategory(int category) {
        if (categoryLayouts == null || categoryTexts == null) {
            return;
        }
        selectedCategory = category;
        for (int i = 0; i < categoryLayouts.length; i++) {
            if (i == category) {
                categoryLayouts[i].setBackgroundResource(R.drawable.an);
                Drawable drawable = getResources().getDrawable(R.drawable.nq);
                categoryTexts[i].setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            } else {
                categoryLayouts[i].setBackgroundResource(R.drawable.am);
                Drawable drawable = getResources().getDrawable(R.drawable.nr);
                categoryTexts[i].setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            }
        }
    }

    @Override
    public final void onBusEvent(EventWrapper event) {
        // The base class sees every event first, then this screen handles its two codes.
        super.onBusEvent(event);
        switch (event.getEventCode()) {
            // On 45103 the dialog closes, a toast is shown and the screen finishes.
            case 45103:
                dismissProgressDialog();
                showToast(getString(R.string.e_));
                finish();
                break;

            case 45104:
                dismissProgressDialog();
                // The event data is read as an ApiError, and R.string.e7 is passed as the fallback
                // text. The screen stays open so the user can send again.
                ApiError apiError = (ApiError) event.getData();
                showToastWithFallback(apiError, getString(R.string.e7));
                break;
            default:
                break;
        }
    }
}
