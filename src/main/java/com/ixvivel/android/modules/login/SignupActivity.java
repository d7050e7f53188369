/*
 * Runs a three-step phone signup screen in which the step field chooses both the visible layout
 * and what the subtitle button does. Step 1 reads a region and phone number and calls
 * findUserByMobile. Step 2 sends the typed SMS code to verifyCaptcha, and step 3 checks a username
 * and password. Each submit shows a progress dialog, which onBusEvent dismisses; onBusEvent also
 * dispatches on the event code to advance the step, show toasts or a dialog, load an uploaded head
 * image, or finish. A 60-second countdown controls the resend link, and code 12289 from
 * SmsReceiver fills in the SMS code automatically.
 */
package com.ixvivel.android.modules.login;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.ixvivel.android.common.base.BasePickPhotoActivity;
import com.ixvivel.android.common.base.EventWrapper;
import com.ixvivel.android.common.utils.URLSpanNoUnderline;
import com.ixvivel.android.common.view.dialog.widget.base.CommonDialog;
import com.ixvivel.sdk.R;

import tornevel.ApiError;
import tornevel.DisplayUtils;
import tornevel.Logger;
import tornevel.Md5Utils;
import tornevel.PictureUploader;
import tornevel.SdkManager;
import tornevel.ServerUrls;
import tornevel.SpanBuilder;
import tornevel.StringUtils;
import tornevel.UserApi;

public class SignupActivity extends BasePickPhotoActivity implements View.OnClickListener {
    @Bind(R.id.uu)
    EditText regionEdittext;
    @Bind(R.id.phonenumber_edittext)
    EditText phonenumberEdittext;
    @Bind(R.id.to)
    TextView privacyText;

    @Bind(R.id.y5)
    RelativeLayout step1Layout;
    @Bind(R.id.rd)
    TextView mobileText;
    @Bind(R.id.d0)
    EditText codeEdittext;
    @Bind(R.id.uy)
    TextView resendText;
    @Bind(R.id.y6)
    LinearLayout step2Layout;

    @Bind(R.id.y7)
    LinearLayout step3Layout;
    @Bind(R.id.a4s)
    ImageView headImageView;
    @Bind(R.id.a5c)
    EditText usernameEdittext;
    @Bind(R.id.password_edittext)
    EditText passowrdEdittext;

    UserApi signupPresenter;
    private PictureUploader photoUploader;
    private CommonDialog confirmDialog;

    /**
     * Only one countdown is kept. It is replaced when step 2 begins or when resend is tapped while
     * idle, and cancelled in onDestroy.
     */
    private ResendCountDownTimer resendTimer;
    // 1:注册手机号 2:短信验证 3:完善信息
    int step = 1;
    /**
     * Captured when step 1 is submitted and reused by the step-2 verify call, resendCode, the
     * number shown on step 2 and the confirm dialog text.
     */
    String regionCode = "";
    String phoneNumber = "";

    /**
     * Loaded in onCreate and used as the base text of the resend link, which gets a seconds suffix
     * while counting.
     */
    private String resendLabel = "";
    /**
     * Set from the 45113 event data; it holds the relative value passed to ServerUrls.toImageUrl,
     * not a full image URL.
     */
    private String headImageUrl = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitleRes(R.string.lf);
        signupPresenter = new UserApi();
        photoUploader = new PictureUploader();
        resendLabel = getResString(R.string.cy);
        resendText.setOnClickListener(this);
        headImageView.setOnClickListener(this);
        // The subtitle view acts as the step's "next" button; each branch validates its input
        // before hiding the keyboard and showing progress.
        subTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (step == 1) {
                    String region = regionEdittext.getText().toString().trim();
                    String number = phonenumberEdittext.getText().toString().trim();
                    regionCode = region;
                    phoneNumber = number;
                    // Needs a region and a number of at least 6 characters; otherwise the tap does
                    // nothing, with no message. This is the same threshold the phone watcher uses
                    // to recolor the button.
                    if (StringUtils.isNotEmpty(regionCode) && StringUtils.isNotEmpty(phoneNumber)
                            && phoneNumber.length() > 5) {
                        DisplayUtils.hideSoftInputFromView(SignupActivity.this, phonenumberEdittext);
                        signupPresenter.findUserByMobile(phoneNumber, regionCode);
                        showProgressDialog(getResources().getString(R.string.br));
                    }
                } else if (step == 2) {
                    String code = codeEdittext.getText().toString().trim();
                    // Requires at least 4 characters, matching the code watcher's threshold below.
                    if (StringUtils.isNotEmpty(code) && code.length() > 3) {
                        Logger.logInfo("verify code entered");
                        DisplayUtils.hideSoftInputFromView(SignupActivity.this, codeEdittext);
                        // The raw code is not passed on. It goes through md5 twice before
                        // verifyCaptcha.
                        String md5_code = Md5Utils.md5(Md5Utils.md5(code));
                        signupPresenter.verifyCaptcha(phoneNumber, regionCode, md5_code, "");
                        showProgressDialog(getResources().getString(R.string.br));
                    }
                } else {
                    String username = usernameEdittext.getText().toString().trim();
                    String password = passowrdEdittext.getText().toString().trim();
                    // Checks run in order and only the first failing one shows a toast, e.g.
                    // username "ab" with an empty password reports only the too-short username.
                    if (StringUtils.isEmpty(username)) {
                        showToast(getResString(R.string.lk));
                    } else if (username.length() < 3) {
                        showToast(getResString(R.string.ll));
                    } else if (StringUtils.isEmpty(password)) {
                        showToast(getResString(R.string.l6));
                    } else if (password.length() < 6) {
                        showToast(getResString(R.string.l7));
                    } else {
                        Md5Utils.md5(Md5Utils.md5(password));
                        DisplayUtils.hideSoftInputFromView(SignupActivity.this, passowrdEdittext);
                        showProgressDialog(getResources().getString(R.string.br));
                    }
                }
            }
        });

        // A local no-op TextWatcher, so that each listener below only has to override
        // afterTextChanged.
        class EmptyTextWatcher implements TextWatcher {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        }

        phonenumberEdittext.addTextChangedListener(new EmptyTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                String s = editable.toString().trim();
                // Color b6 below 6 characters and b2 from 6 up mirror the length check that step 1
                // applies on submit.
                if (s.length() < 6) {
                    subTitleView.setTextColor(getResources().getColor(R.color.b6));
                } else {
                    subTitleView.setTextColor(getResources().getColor(R.color.b2));
                }
            }
        });

        codeEdittext.addTextChangedListener(new EmptyTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                String s = editable.toString().trim();
                if (s.length() < 4) {
                    subTitleView.setTextColor(getResources().getColor(R.color.b6));
                } else {
                    subTitleView.setTextColor(getResources().getColor(R.color.b2));
                }
            }
        });

        usernameEdittext.addTextChangedListener(new EmptyTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                String username = usernameEdittext.getText().toString().trim();
                String password = passowrdEdittext.getText().toString().trim();
                // Both fields are reread on each edit, so the button turns b2 only when the
                // username has 3 or more characters and the password has 6 or more, the same
                // limits step 3 enforces. The password watcher below repeats this exact check.
                if (StringUtils.isNotEmpty(username) && username.length() > 2
                        && StringUtils.isNotEmpty(password) && password.length() > 5) {
                    subTitleView.setTextColor(getResources().getColor(R.color.b2));
                } else {
                    subTitleView.setTextColor(getResources().getColor(R.color.b6));
                }

            }
        });

        passowrdEdittext.addTextChangedListener(new EmptyTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                String username = usernameEdittext.getText().toString().trim();
                String password = passowrdEdittext.getText().toString().trim();
                if (StringUtils.isNotEmpty(username) && username.length() > 2
                        && StringUtils.isNotEmpty(password) && password.length() > 5) {
                    subTitleView.setTextColor(getResources().getColor(R.color.b2));
                } else {
                    subTitleView.setTextColor(getResources().getColor(R.color.b6));
                }
            }
        });

        // Prefills the region field with the value from ServerUrls.getCountryId().
        regionEdittext.setText(ServerUrls.getCountryId());

        // set click text
        {
            SpanBuilder spanBuilder = new SpanBuilder();
            spanBuilder.appendWithSpan("Sign up means you agree ",
                    new ForegroundColorSpan(getResources().getColor(R.color.b5)));

            spanBuilder.appendWithSpans("Terms of use",
                    new URLSpanNoUnderline("http://www.sample-site.example/mobile_user_agreement"),
                    new ForegroundColorSpan(getResources().getColor(R.color.ax)));
            spanBuilder.appendWithSpan(" and ",
                    new ForegroundColorSpan(getResources().getColor(R.color.b5)));
            spanBuilder.appendWithSpans("Privacy Policy",
                    new URLSpanNoUnderline("http://www.sample-site.example/mobile_privacy_policy"),
                    new ForegroundColorSpan(getResources().getColor(R.color.ax)));
            // LinkMovementMethod is what lets taps on the URL spans inside a TextView open their
            // links.
            privacyText.setMovementMethod(LinkMovementMethod.getInstance());
            privacyText.setText(spanBuilder);
        }

        // step starts at 1, so this first call shows only the phone-number layout.
        updateStepView();

        requestPhoneStatePermissions();
    }

    private void updateStepView() {
        // The title shows progress, e.g. step 2 gives the base title followed by "(2/3)".
        setTitle(getResString(R.string.lf) + "(" + step + "/3)");
        // Each step starts with the subtitle in the b6 color that the watchers use for incomplete
        // input, until a watcher on that step's fields recolors it.
        subTitleView.setTextColor(getResources().getColor(R.color.b6));
        if (step == 1) {
            step1Layout.setVisibility(View.VISIBLE);
            step2Layout.setVisibility(View.GONE);
            step3Layout.setVisibility(View.GONE);
            phonenumberEdittext.requestFocus();
            subTitleView.setText(getResString(R.string.c7));
        } else if (step == 2) {
            step1Layout.setVisibility(View.GONE);
            step2Layout.setVisibility(View.VISIBLE);
            step3Layout.setVisibility(View.GONE);
            codeEdittext.requestFocus();
            subTitleView.setText(getResString(R.string.c7));
        } else {
            step1Layout.setVisibility(View.GONE);
            step2Layout.setVisibility(View.GONE);
            step3Layout.setVisibility(View.VISIBLE);
            usernameEdittext.requestFocus();
            subTitleView.setText(getResString(R.string.aq));
        }
    }

    /**
     * Applies the same region and length precondition as step 1; when it fails, nothing happens.
     */
    final void resendCode() {
        if (StringUtils.isNotEmpty(regionCode) && StringUtils.isNotEmpty(phoneNumber)
                && phoneNumber.length() > 5) {
            showProgressDialog(getResources().getString(R.string.br));
        }
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.dx;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.a4s) {
            showPhotoSourceDialog();
        } else if (id == R.id.uy) {
            // A tap is ignored while a countdown is running. counting turns true only once onTick
            // runs and false again in onFinish.
            if (resendTimer == null || !resendTimer.counting) {
                resendTimer = new ResendCountDownTimer();
                resendTimer.start();
                resendCode();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling stops further ticks, so the timer no longer writes to resendText after the
        // activity is destroyed.
        if (resendTimer != null) {
            resendTimer.cancel();
            resendTimer = null;
        }
        // The dialog is stored in a field only so that it can be dismissed here along with the
        // activity.
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
        super.onDestroy();
    }

    final class ResendCountDownTimer extends CountDownTimer {
        public boolean counting = false;

        public ResendCountDownTimer() {
            // 60 seconds in total with a tick every second.
            super(60000, 1000);
            counting = false;
        }

        @Override
        public final void onTick(long millisUntilFinished) {
            counting = true;
            {
                // The remaining time is shown in whole seconds, rounded down, e.g. 42500 ms left
                // shows the label followed by "(42)".
                resendText.setText(resendLabel + "(" + (millisUntilFinished / 1000) + ")");
                resendText.setTextColor(getResources().getColor(R.color.b6));
            }
        }

        @Override
        public final void onFinish() {
            counting = false;
            {
                resendText.setText(resendLabel);
                // When the count ends the label text is restored and it switches from the grey-out
                // b6 color to b4.
                resendText.setTextColor(getResources().getColor(R.color.b4));
            }
        }
    }

    @Override
    public final void onBusEvent(EventWrapper wrapper) {
        // Runs for every event, including codes that no case handles, so any bus event clears a
        // pending progress dialog.
        dismissProgressDialog();
        switch (wrapper.getEventCode()) {
            case 45089:
                // The step guard means a repeated 45089 event does not redo the move to step 2.
                // Any running timer is cancelled before a new one is started, so two countdowns
                // never update the resend link at once.
                if (step == 1) {
                    step = 2;
                    updateStepView();
                    mobileText.setText(regionCode + " " + phoneNumber);
                    if (resendTimer != null) {
                        resendTimer.cancel();
                        resendTimer = null;
                    }
                    resendTimer = new ResendCountDownTimer();
                    resendTimer.start();
                }
                break;
            case 45090:
                showToastWithFallback((ApiError) wrapper.getData(), getResString(R.string.cb));
                break;
            case 45091:
                if (step == 2) {
                    step = 3;
                    updateStepView();
                }

                break;
            case 45092:
                ApiError error = (ApiError) wrapper.getData();
                // Error code 1 selects its own fallback message; every other code uses the generic
                // one.
                if (error.code == 1) {
                    showToastWithFallback(error, getResString(R.string.lg));
                } else {
                    showToastWithFallback(error, getResString(R.string.cb));
                }
                break;
            case 45113:
                headImageUrl = (String) wrapper.getData();
                SdkManager.getService().loadImage(this,
                        ServerUrls.toImageUrl(headImageUrl), headImageView);
                break;
            case 45114:
                showToastWithFallback((ApiError) wrapper.getData(), getString(R.string.n1));
                break;
            case 45086:
                ApiError apiError = (ApiError) wrapper.getData();
                // On error code 1 a confirm dialog shows the number, and confirming calls
                // resendCode. Other error codes only show a toast.
                if (apiError.code == 1) {
                    String msg = getResString(R.string.lm) + "\n" + regionCode + " " + phoneNumber;
                    CommonDialog confirmDialog = CommonDialog.create(this)
                            .setTitleText(getString(R.string.ks))
                            .setMessage(msg)
                            .setConfirmButton(getString(R.string.cd), new CommonDialog.ConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    resendCode();
                                }
                            })
                            .setCancelText(getString(R.string.ab));
                    confirmDialog.show();
                    this.confirmDialog = confirmDialog;
                } else {
                    showToastWithFallback(apiError, getResString(R.string.cb));
                }
                break;
            case 45137:
                finish();
                break;
            case 45138:
                showToastWithFallback((ApiError) wrapper.getData(), getResString(R.string.cb));
                break;
            case 12289:
                // Carries the code that SmsReceiver extracted. An empty value leaves the field
                // alone, and the cursor is placed after the inserted text.
                String captcha = (String) wrapper.getData();
                if (StringUtils.isNotEmpty(captcha)) {
                    codeEdittext.setText(captcha);
                    codeEdittext.setSelection(codeEdittext.getText().length());
                }
                break;
            case 45085:
                showToast(getResString(R.string.l_));
                break;
        }
    }

    @Override
    public final void onPhotoPicked(final String path) {
        // The progress dialog shown here stays up until onBusEvent receives the next event.
        showProgressDialog(getResources().getString(R.string.dr));
        photoUploader.uploadImage(path);
    }

}
