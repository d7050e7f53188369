/*
 * Runs a phone sign-in screen. It fills the country and dialing code from saved preferences or
 * server defaults, and enables the login button only while the phone number and password are long
 * enough. On login it sends the number, the code and a double MD5 of the password to
 * UserApi.login. onBusEvent reacts to event codes: it applies a country change, saves a successful
 * login through LatestLoginUsersHelper, clears the password, or shows an error dialog. Past logins
 * are looked up per dialing code, and refreshLatestLogin prefills the first one. The keys
 * LAST_SIGN_IN_COUNTRY and LAST_SIGN_IN_COUNTRY_CODE are read in onCreate and written by
 * onBusEvent.
 */
package com.ixvivel.android.modules.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.supportn.v7.widget.WrapLinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;

import com.ixvivel.android.common.base.BaseActivity;
import com.ixvivel.android.common.base.EventWrapper;
import com.ixvivel.android.common.utils.URLSpanNoUnderline;
import com.ixvivel.android.common.view.FButton;
import com.ixvivel.android.common.view.dialog.widget.base.CommonDialog;
import com.ixvivel.android.modules.login.countrycode.SelectCountryCodeActivity;
import com.ixvivel.android.modules.login.helper.LatestLoginUsersHelper;
import com.ixvivel.sdk.R;

import java.util.ArrayList;
import java.util.List;

import tornevel.ApiError;
import tornevel.BaseListAdapter;
import tornevel.CountryCode;
import tornevel.DisplayUtils;
import tornevel.LinearDividerDecoration;
import tornevel.Md5Utils;
import tornevel.NetworkUtils;
import tornevel.ServerUrls;
import tornevel.SpHelper;
import tornevel.SpanBuilder;
import tornevel.StringUtils;
import tornevel.ToastUtils;
import tornevel.UserApi;
import tornevel.ViewHolderHelper;

public class SigninActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.uu)
    TextView regionEdittext;
    @Bind(R.id.phonenumber_edittext)
    EditText phonenumberEdittext;
    @Bind(R.id.password_edittext)
    EditText passwordEdittext;
    @Bind(R.id.login_btn)
    FButton loginBtn;
    @Bind(R.id.hb)
    TextView forgetPasswordText;
    @Bind(R.id.to)
    TextView privacyText;


    @Bind(R.id.select_country_layout)
    View selectCountryLayout;
    @Bind(R.id.ec)
    TextView countryText;
    @Bind(R.id.nk) // the latest-login button
            View latestLoginBtn;
    @Bind(R.id.nj)  // the arrow-image on latest login-button
            ImageView latestLoginArrowImage;
    /**
     * Both are replaced on each tap of the latest-login button, so they always refer to the most
     * recent dropdown. latestLoginPopup stays null until the first tap, which is why onDestroy
     * checks it.
     */
    BaseListAdapter<LatestLoginUsersHelper.LastLoginInfo> latestLoginAdapter;
    PopupWindow latestLoginPopup;

    private UserApi loginHelper;
    /**
     * Holds the error dialog created for event 45098, so that onDestroy can dismiss it if it is
     * still visible.
     */
    private CommonDialog commonDialog;

    @Override
    public final int getLayoutResId() {
        return R.layout.dw;
    }

    /**
     * Dismisses a visible error dialog or dropdown before the base class tears the activity down,
     * so neither window outlives the activity.
     */
    @Override
    public void onDestroy() {
        if (commonDialog != null && commonDialog.isShowing()) {
            commonDialog.dismiss();
        }
        if (latestLoginPopup != null && latestLoginPopup.isShowing()) {
            latestLoginPopup.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Order matters here: refreshLatestLogin prefills the phone field before the text watchers are
     * added, so that prefill does not enable the login button. The button stays disabled until
     * either field is edited.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitleRes(R.string.bs);

        phonenumberEdittext.requestFocus();
        loginBtn.setEnabled(false);
        loginBtn.setOnClickListener(this);
        forgetPasswordText.setOnClickListener(this);
        selectCountryLayout.setOnClickListener(this);
        regionEdittext.setOnClickListener(this);
        latestLoginBtn.setOnClickListener(this);

        // Setup privacy text
        SpanBuilder agreementText = new SpanBuilder();
        agreementText.appendWithSpan("Login means you agree ", new ForegroundColorSpan(getResources().getColor(R.color.b5)));
        agreementText.appendWithSpans("Terms of use", new URLSpanNoUnderline("http://www.liveapp.example/mobile_user_agreement"),

                new ForegroundColorSpan(getResources().getColor(R.color.ax)));
        agreementText.appendWithSpan(" and ", new ForegroundColorSpan(getResources().getColor(R.color.b5)));
        agreementText.appendWithSpans("Privacy Policy", new URLSpanNoUnderline("http://www.liveapp.example/mobile_privacy_policy"),
                new ForegroundColorSpan(getResources().getColor(R.color.ax)));
        privacyText.setMovementMethod(LinkMovementMethod.getInstance());
        privacyText.setText(agreementText);

        // A saved value wins over the default. An empty string, which is what comes back when
        // nothing is saved, falls back to ServerUrls.
        String country = (String) SpHelper.getPreference(this, "LAST_SIGN_IN_COUNTRY", "");
        String region = (String) SpHelper.getPreference(this, "LAST_SIGN_IN_COUNTRY_CODE", "");

        if (TextUtils.isEmpty(country)) {
            country = ServerUrls.getCurrentCountry();
        }
        if (TextUtils.isEmpty(region)) {
            region = ServerUrls.getCountryId();
        }

        // A country of "default" in any letter case replaces both values, even a saved code. For
        // example, country "Default" with code "91" becomes Indonesia and "62".
        if ("default".equalsIgnoreCase(country)) {
            country = "Indonesia";
            region = "62";
        }

        countryText.setText(country);
        regionEdittext.setText(region);

        // Runs after the code is settled, so the latest-login lookup uses the same region shown in
        // regionEdittext.
        refreshLatestLogin(region);

        // Both watchers apply the same rule to the trimmed texts: the phone needs more than 3
        // characters and the password more than 5. For example, "1234" with "abcdef" enables
        // login, while "1234" with "abcde" does not. Each watcher rereads both fields, so an edit
        // in either one re-evaluates the whole condition.
        phonenumberEdittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String phoneNumberStr = phonenumberEdittext.getText().toString().trim();
                String passwordStr = passwordEdittext.getText().toString().trim();
                if (StringUtils.isNotEmpty(phoneNumberStr) && phoneNumberStr.length() > 3
                        && StringUtils.isNotEmpty(passwordStr) && passwordStr.length() > 5) {
                    loginBtn.setEnabled(true);
                } else {
                    loginBtn.setEnabled(false);
                }
            }
        });
        passwordEdittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String phoneNumberStr = phonenumberEdittext.getText().toString().trim();
                String passwordStr = passwordEdittext.getText().toString().trim();
                if (StringUtils.isNotEmpty(phoneNumberStr) && phoneNumberStr.length() > 3
                        && StringUtils.isNotEmpty(passwordStr) && passwordStr.length() > 5) {
                    loginBtn.setEnabled(true);
                } else {
                    loginBtn.setEnabled(false);
                }
            }
        });
        loginHelper = new UserApi();
    }

    /**
     * Dispatches by view id. The country row and the code field both open
     * SelectCountryCodeActivity, and country changes are applied when onBusEvent receives code
     * 12290.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_country_layout:
            case R.id.uu:
                startActivity(new Intent(activityContext, SelectCountryCodeActivity.class));
                break;
            case R.id.login_btn:
                //login logic
                if (!NetworkUtils.isNetworkAvailable(this)) {
                    ToastUtils.makeToastFromResource(this, R.string.cb, Toast.LENGTH_SHORT);
                    return;
                }
                String phoneNumberPrefix = regionEdittext.getText().toString().trim();
                String phonenumber = phonenumberEdittext.getText().toString().trim();
                String password = passwordEdittext.getText().toString().trim();
                // Only this double hash is passed to login; the phone number and code go as
                // trimmed text.
                password = Md5Utils.md5(Md5Utils.md5(password));
                DisplayUtils.hideSoftInputFromView(SigninActivity.this, passwordEdittext);
                loginHelper.login(phonenumber, password, phoneNumberPrefix, "");

                // The progress dialog stays up until onBusEvent handles code 45097 or 45098, the
                // two branches that dismiss it.
                showProgressDialog(getResString(R.string.bs));
                break;
            case R.id.hb: //forget password
                Intent intent = new Intent(activityContext, ForgetPasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.nk:
                // show latest login
                List<LatestLoginUsersHelper.LastLoginInfo> latestLoginUsers = LatestLoginUsersHelper.getLoginInfoList(this,
                        regionEdittext.getText().toString());

                // No dropdown opens for fewer than two entries, which matches refreshLatestLogin
                // hiding this button in that case.
                if (latestLoginUsers == null || latestLoginUsers.size() <= 1) {
                    return;
                }

                // The popup is the screen width less 90dp. For example, a 1080px screen where 90dp
                // is 270px gives 810px.
                int screenWidth = DisplayUtils.getScreenWidth(this);
                int paddingOffset = DisplayUtils.dpToPx(this, 90.0F);
                int perWidth = screenWidth - paddingOffset;
                // The height grows at 46dp per entry with no cap, so three entries give 138dp.
                int height = latestLoginUsers.size() * DisplayUtils.dpToPx(this, 46.0F);
                LayoutInflater inflater = getLayoutInflater();
                @SuppressLint("InflateParams")
                View contentView = inflater.inflate(R.layout.ds, null);

                latestLoginAdapter = new BaseListAdapter<LatestLoginUsersHelper.LastLoginInfo>(activityContext) {
                    @Override
                    public int getItemLayoutId() {
                        return R.layout.dt;
                    }

                    @Override
                    public void bind(ViewHolderHelper helper, LatestLoginUsersHelper.LastLoginInfo item, int position) {
                        helper.setText(R.id.tc, item.phoneNumber);
                    }
                };

                // The bounds and null checks make a stale position do nothing instead of throwing.
                // A valid pick fills the phone field, moves focus to the password and closes the
                // popup.
                latestLoginAdapter.itemClickListener = new BaseListAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        ArrayList<LatestLoginUsersHelper.LastLoginInfo> data = latestLoginAdapter.getItems();
                        if (data == null || position < 0 || position >= data.size()) {
                            return;
                        }

                        LatestLoginUsersHelper.LastLoginInfo info = data.get(position);
                        if (info == null) {
                            return;
                        }

                        phonenumberEdittext.setText(info.phoneNumber);
                        passwordEdittext.requestFocus();
                        latestLoginPopup.dismiss();
                    }
                };

                RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.un);

                recyclerView.setHasFixedSize(true);
                recyclerView.addItemDecoration(new LinearDividerDecoration(activityContext, RecyclerView.VERTICAL));
                recyclerView.setLayoutManager(new WrapLinearLayoutManager((byte) 0));
                recyclerView.setAdapter(latestLoginAdapter);

                latestLoginAdapter.setItems(latestLoginUsers);

                // The true flag makes the popup focusable. Touches outside it dismiss it, which
                // runs the listener below and resets the arrow.
                latestLoginPopup = new PopupWindow(contentView, perWidth, height, true);
                latestLoginPopup.setTouchable(true);
                latestLoginPopup.setOutsideTouchable(true);
                latestLoginPopup.showAsDropDown(latestLoginBtn);
                // The arrow turns 90 degrees while the popup is open and returns to 0 on dismiss.
                latestLoginArrowImage.setRotation(90f);

                latestLoginPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        latestLoginArrowImage.setRotation(0f);
                    }
                });
                break;
        }
    }

    /**
     * A null wrapper or an unlisted code does nothing.
     */
    @Override
    public final void onBusEvent(EventWrapper eventWrapper) {
        if (eventWrapper == null) {
            return;
        }
        int code = eventWrapper.getEventCode();

        switch (code) {
            case 12290:
                // Update country area code
                CountryCode countryInfo = (CountryCode) eventWrapper.getData();
                // A null payload changes nothing. The name and the code are each saved only if
                // their view is bound, under the keys onCreate reads. refreshLatestLogin then
                // reloads past logins for the new code, which overwrites the phone field.
                if (countryInfo != null) {
                    if (null != countryText) {
                        countryText.setText(countryInfo.englishName);
                        SpHelper.putPreference(this, "LAST_SIGN_IN_COUNTRY", countryInfo.englishName);
                    }
                    if (null != regionEdittext) {
                        regionEdittext.setText(countryInfo.code);
                        SpHelper.putPreference(this, "LAST_SIGN_IN_COUNTRY_CODE", countryInfo.code);
                    }
                    refreshLatestLogin(countryInfo.code);
                }
                break;
            // Saves the trimmed code, country name and phone number as a latest-login entry before
            // closing; the password is not passed.
            case 45097:
                // keep the latest-login info
                LatestLoginUsersHelper.saveLoginInfo(this,
                        regionEdittext.getText().toString().trim(),
                        countryText.getText().toString().trim(),
                        phonenumberEdittext.getText().toString().trim());
                dismissProgressDialog();
                finish();
                break;
            // Only clears the password field; the progress dialog is left for other codes to
            // dismiss.
            case 45093:
                if (passwordEdittext != null) {
                    passwordEdittext.setText("");
                }
                break;
            // The server's text is used only when the error has a positive code and a non-empty
            // message. A code of 0 or an empty message falls back to R.string.l9.
            case 45098:
                dismissProgressDialog();
                ApiError err = (ApiError) eventWrapper.getData();
                String errorReason = getResString(R.string.l9);
                if (err != null && err.code > 0 && StringUtils.isNotEmpty(err.message)) {
                    errorReason = err.message;

                }
                // Overwrites the previous dialog reference, so onDestroy only dismisses the newest
                // one.
                commonDialog = CommonDialog.create(this)
                        .setMessage(errorReason)
                        .setConfirmText(getString(R.string.cd));
                commonDialog.show();
                break;
        }
    }

    /**
     * Reads the entries for region once and uses them twice: two or more show the dropdown button,
     * and the first entry prefills the phone field. With no entries, the phone field is cleared
     * and takes focus.
     */
    private void refreshLatestLogin(String region) {
        List<LatestLoginUsersHelper.LastLoginInfo> latestLoginUsers =
                LatestLoginUsersHelper.getLoginInfoList(this, region);
        if (latestLoginUsers != null && latestLoginUsers.size() > 1) { // show the latest-login at least two.
            latestLoginBtn.setVisibility(View.VISIBLE);
        } else {
            latestLoginBtn.setVisibility(View.GONE);
        }
        LatestLoginUsersHelper.LastLoginInfo latestLoginUser = null;
        if (latestLoginUsers != null && latestLoginUsers.size() > 0) {
            latestLoginUser = latestLoginUsers.get(0);
        }
        if (latestLoginUser != null) { // fill the latest-login by default.
            phonenumberEdittext.setText(latestLoginUser.phoneNumber);
            passwordEdittext.requestFocus();
        } else {
            phonenumberEdittext.setText("");
            phonenumberEdittext.requestFocus();
        }
    }
}
