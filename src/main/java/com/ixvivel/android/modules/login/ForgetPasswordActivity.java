/*
 * Runs a three-step password reset: enter region and phone number, enter the received code, then
 * enter a new password. The step field chooses which layout is visible and what the right button
 * sends through UserApi. Replies come back as bus events in onBusEvent, which moves the step
 * forward, shows errors, or closes the screen. Event 45085 takes step 1 to 2, starts the 60-second
 * resend countdown and requests a captcha. Event 45091 takes step 2 to 3, and 45093 finishes the
 * activity. regionCode, phoneNumber and verifyCode are captured in earlier steps and reused by
 * later requests.
 */
package com.ixvivel.android.modules.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.ixvivel.android.common.base.BasePermissionActivity;
import com.ixvivel.android.common.base.EventWrapper;
import com.ixvivel.android.modules.login.countrycode.SelectCountryCodeActivity;
import com.ixvivel.sdk.R;

import tornevel.CountryCode;
import tornevel.DisplayUtils;
import tornevel.ApiError;
import tornevel.Logger;
import tornevel.Md5Utils;
import tornevel.ServerUrls;
import tornevel.SpHelper;
import tornevel.StringUtils;
import tornevel.ToastUtils;
import tornevel.UserApi;

public class ForgetPasswordActivity extends BasePermissionActivity implements View.OnClickListener {

    @Bind(R.id.uu)
    TextView regionEdittext;
    @Bind(R.id.phonenumber_edittext)
    EditText phonenumberEdittext;
    @Bind(R.id.y5)
    View step1Layout;
    @Bind(R.id.rd)
    TextView mobileText;
    @Bind(R.id.d0)
    EditText codeEdittext;
    @Bind(R.id.uy)
    TextView resendText;
    @Bind(R.id.y6)
    View step2Layout;
    @Bind(R.id.rt)
    EditText newPasswordEdittext;
    @Bind(R.id.y7) View step3Layout;
    @Bind(R.id.select_country_layout) View selectCountryLayout;
    @Bind(R.id.ec)
    TextView countryText;
    @Bind(R.id.s1) TextView mRightButton;
    @Bind(R.id.s2) TextView mTitle;

    /**
     * Holds 1, 2 or 3. showStep and the right-button handler treat any value other than 1 or 2 as
     * step 3.
     */
    int step = 1;
    /**
     * regionCode and phoneNumber are copied from the inputs only while step is 1. A resend at step
     * 2 therefore reuses the captured values.
     */
    String regionCode = "";
    String phoneNumber = "";
    /**
     * Set when the code is submitted at step 2, and sent again with the reset request at step 3.
     */
    String verifyCode;
    /**
     * Passed to sendCaptcha. The right button at step 1 clears it and the resend link sets it, so
     * only captchas triggered by the link are flagged.
     */
    boolean resendRequested = false;

    private ResendTimer resendTimer;
    /**
     * Cached once in onCreate, because ResendTimer rebuilds the resend text from it on every tick
     * and on finish.
     */
    private String resendLabel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        resendText.setOnClickListener(this);
        selectCountryLayout.setOnClickListener(this);
        regionEdittext.setOnClickListener(this);

        // Prefills country and dial code from the last values saved by a country pick, and falls
        // back to ServerUrls when nothing was saved.
        String country = (String) SpHelper.getPreference(this, "LAST_SIGN_IN_COUNTRY", "");
        String code = (String) SpHelper.getPreference(this, "LAST_SIGN_IN_COUNTRY_CODE", "");
        country = TextUtils.isEmpty(country) ? ServerUrls.getCurrentCountry() : country;
        code = TextUtils.isEmpty(code) ? ServerUrls.getCountryId() : code;
        countryText.setText(country);
        regionEdittext.setText(code);

        mRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(step == 1){
                    resendRequested = false;
                    sendCode();
                }else if(step == 2){
                    String code = codeEdittext.getText().toString().trim();
                    // The code must be longer than 3 characters after trimming. Shorter input is
                    // ignored without any message.
                    if(StringUtils.isNotEmpty(code) && code.length() > 3){
                        Logger.logInfo("verify code");
                        DisplayUtils.hideSoftInputFromView(ForgetPasswordActivity.this, codeEdittext);
                        verifyCode = code;
                        new UserApi().verifyCaptcha(phoneNumber, regionCode, verifyCode, "reset_pass");
                        // The progress dialog is shown after the request is made. onBusEvent
                        // dismisses it on any event.
                        showProgressDialog(getString(R.string.br));
                    }
                }else {
                    String newPassword = newPasswordEdittext.getText().toString();
                    // A reset is tried only when a region and phone number were captured at step
                    // 1.
                    if(StringUtils.isNotEmpty(regionCode) && StringUtils.isNotEmpty(phoneNumber)){
                        boolean checkSuc = false;
                        // Spaces are checked before length. "abc def" gets the space toast,
                        // "abc12" gets the length toast, and "abc123" passes.
                        if(newPassword.contains(" ")){
                            checkSuc = false;
                            ToastUtils.makeToastFromResource(ForgetPasswordActivity.this, R.string.l5, Toast.LENGTH_SHORT);
                        }else if(StringUtils.isEmpty(newPassword) || newPassword.length() < 6){
                            checkSuc = false;
                            ToastUtils.makeToastFromResource(ForgetPasswordActivity.this, R.string.l7, Toast.LENGTH_SHORT);
                        }else {
                            checkSuc = true;
                        }
                        if(checkSuc){
                            DisplayUtils.hideSoftInputFromView(ForgetPasswordActivity.this, newPasswordEdittext);
                            // The password is hashed with MD5 twice, so the request carries
                            // md5(md5(password)) and not the typed text.
                            String md5 = Md5Utils.md5(Md5Utils.md5(newPassword));
                            new UserApi().resetPassword(phoneNumber, regionCode, verifyCode, md5);
                            showProgressDialog(getString(R.string.br));
                        }
                    }
                }
            }
        });

        resendLabel = getResString(R.string.cy);
        showStep();
    }

    private void showStep() {
        // The title appends the progress, for example "(2/3)" on the code step.
        mTitle.setText(getResString(R.string.ld) + "(" + step + "/3)");
        if(step == 1){
            step1Layout.setVisibility(View.VISIBLE);
            step2Layout.setVisibility(View.GONE);
            step3Layout.setVisibility(View.GONE);
            phonenumberEdittext.requestFocus();
            mRightButton.setText(getResString(R.string.c7));
        }else if(step == 2){
            step1Layout.setVisibility(View.GONE);
            step2Layout.setVisibility(View.VISIBLE);
            step3Layout.setVisibility(View.GONE);
            codeEdittext.requestFocus();
            mRightButton.setText(getResString(R.string.c7));
        }else {
            step1Layout.setVisibility(View.GONE);
            step2Layout.setVisibility(View.GONE);
            step3Layout.setVisibility(View.VISIBLE);
            newPasswordEdittext.requestFocus();
            mRightButton.setText(getResString(R.string.aq));
        }
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.dr;
    }

    /**
     * Inputs are read only at step 1. The phone number must be longer than 5 characters after
     * trimming, so "12345" is ignored without a message.
     */
    final void sendCode(){
        if(step == 1){
            regionCode = regionEdittext.getText().toString().trim();
            phoneNumber = phonenumberEdittext.getText().toString().trim();
        }
        if(StringUtils.isNotEmpty(regionCode) && StringUtils.isNotEmpty(phoneNumber) && phoneNumber.length() > 5){
            DisplayUtils.hideSoftInputFromView(this, phonenumberEdittext);
            showProgressDialog(getString(R.string.br));
            new UserApi().findUserByMobile(phoneNumber, regionCode);
        }
    }

    @Override
    public final void onBusEvent(EventWrapper wrapper) {
        // Every event closes the progress dialog, including the code-fill and country-pick events.
        dismissProgressDialog();
        switch (wrapper.getEventCode()) {
            case 12289:
                // fill in the received verification code
                String code = (String) wrapper.getData();
                if(StringUtils.isNotEmpty(code)){
                    codeEdittext.setText(code);
                    // Moves the cursor to the end of the inserted code.
                    codeEdittext.setSelection(codeEdittext.getText().length());
                }
                break;
            case 12290:
                // a country was picked
                CountryCode countryEntity = (CountryCode) wrapper.getData();
                if(countryEntity != null){
                    if(countryText != null){
                        countryText.setText(countryEntity.englishName);
                        // Saving the pick makes the next onCreate prefill the same country and
                        // code.
                        SpHelper.putPreference(this,"LAST_SIGN_IN_COUNTRY", countryEntity.englishName);
                    }
                    if(regionEdittext != null){
                        regionEdittext.setText(countryEntity.code);
                        SpHelper.putPreference(this,"LAST_SIGN_IN_COUNTRY_CODE", countryEntity.code);
                    }
                }
                break;
            // Only the first 45085, while still on step 1, advances and restarts the timer. A
            // later one at step 2, triggered by the resend link's sendCode, only requests the
            // captcha again, because onClick already started the timer.
            case 45085:
                if(step == 1){
                    step = 2;
                    showStep();
                    mobileText.setText(SignupActivity_V2.formatPhoneNumber(regionCode, phoneNumber));
                    // Cancels the old countdown first so two timers do not both write to
                    // resendText.
                    if(resendTimer != null){
                        resendTimer.cancel();
                        resendTimer = null;
                    }
                    resendTimer = new ResendTimer();
                    resendTimer.start();
                }
                new UserApi().sendCaptcha(phoneNumber, regionCode, "reset_pass", resendRequested);
                break;
            case 45089:
                break;
            case 45091:
                // The step check keeps a repeated 45091 from moving past step 3.
                if(step == 2){
                    step = 3;
                    showStep();
                }
                break;
            case 45093:
                showToast(getResString(R.string.db));
                finish();
                break;
            case 45086:
                showToastWithFallback((ApiError)wrapper.getData(), getResString(R.string.cb));
                break;
            case 45092:
                ApiError captchaError = (ApiError) wrapper.getData();
                // Error code 1 uses its own fallback message and every other code uses the generic
                // one.
                if(captchaError.code == 1){
                    showToastWithFallback(captchaError, getResString(R.string.lg));
                }else{
                    showToastWithFallback(captchaError, getResString(R.string.cb));
                }
                break;
            case 45094:
                ApiError resetError = (ApiError) wrapper.getData();
                if(resetError.code == 1){
                    showToastWithFallback(resetError, getResString(R.string.lj));
                }else{
                    showToastWithFallback(resetError, getResString(R.string.cb));
                }
                break;
            case 45090:
                showToastWithFallback((ApiError)wrapper.getData(), getResString(R.string.cb));
                break;
        }

    }

    @Override
    public void onDestroy() {
        // Cancels the countdown so onTick and onFinish do not update views after the activity is
        // destroyed.
        if (resendTimer != null) {
            resendTimer.cancel();
            resendTimer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.uy:
                // Ignores taps while a countdown is running. ticking becomes false again in
                // onFinish, which re-enables the link.
                if (resendTimer != null && resendTimer.ticking) return;

                // The countdown starts before the request, so repeated taps are blocked while it
                // is in flight. resendRequested marks the resulting captcha as a resend.
                resendTimer = new ResendTimer();
                resendTimer.start();
                resendRequested = true;
                sendCode();
                break;
            case R.id.select_country_layout:
            case R.id.uu:
                Intent chooseCountryIntent = new Intent(activityContext, SelectCountryCodeActivity.class);
                startActivity(chooseCountryIntent);
                break;
        }
    }

    /**
     * Counts down 60 seconds in 1-second ticks, shows the remaining seconds beside the resend
     * label, and exposes ticking so onClick can block resends.
     */
    final class ResendTimer extends CountDownTimer {
        public boolean ticking = false;

        public ResendTimer() {
            super(60000, 1000);
            this.ticking = false;
        }

        @Override
        public final void onTick(long millisUntilFinished) {
            this.ticking = true;
            // Integer division truncates, so 59500 ms left shows "(59)".
            resendText.setText(resendLabel + "(" + millisUntilFinished / 1000 + ")");
            resendText.setTextColor(getResources().getColor(R.color.b6));
        }

        @Override
        public final void onFinish() {
            this.ticking = false;
            resendText.setText(resendLabel);
            resendText.setTextColor(getResources().getColor(R.color.b4));
        }
    }
}
