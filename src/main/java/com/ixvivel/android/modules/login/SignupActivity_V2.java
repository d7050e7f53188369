/*
 * Drives a three-step phone signup in one screen, with the int step choosing which layout shows
 * and which button acts. Step 1 checks the region, phone and password, then asks for confirmation
 * and calls findUserByMobile. Server results come back as numbered events in onBusEvent. That
 * method either sends a captcha and moves to step 2, or goes straight to step 3. Step 2 submits
 * the code, and step 3 collects a name, gender, birthday and avatar and calls register. Every
 * change of step must be followed by refreshStep, which dismisses the progress dialog and swaps
 * the visible layout.
 */
package com.ixvivel.android.modules.login;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.ixvivel.android.common.base.BasePickPhotoActivity;
import com.ixvivel.android.common.base.EventWrapper;
import com.ixvivel.android.common.utils.URLSpanNoUnderline;
import com.ixvivel.android.common.view.FButton;
import com.ixvivel.android.common.view.dialog.widget.base.CommonDialog;
import com.ixvivel.android.modules.login.countrycode.SelectCountryCodeActivity;
import com.ixvivel.android.modules.login.helper.LatestLoginUsersHelper;
import com.ixvivel.android.modules.me.ChooseSexDialog;
import com.ixvivel.sdk.R;

import java.util.Calendar;
import java.util.Date;

import tornevel.ApiError;
import tornevel.TimeUtils;
import tornevel.DeviceInfo;
import tornevel.DisplayUtils;
import tornevel.GuestSession;
import tornevel.Logger;
import tornevel.Md5Utils;
import tornevel.NetworkUtils;
import tornevel.PictureUploader;
import tornevel.SdkManager;
import tornevel.ServerUrls;
import tornevel.SpHelper;
import tornevel.SpanBuilder;
import tornevel.StringUtils;
import tornevel.ToastUtils;
import tornevel.UserApi;
import tornevel.CountryCode;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends BasePickPhotoActivity. The onPhotoPicked override below turns a picked image into an
 * upload whose result sets the avatar.
 */
public class SignupActivity_V2 extends BasePickPhotoActivity {

  /**
   * The view binder fills these fields and unbind sets them back to null.
   */
  @Bind(R.id.ec)
  TextView countryText;
  @Bind(R.id.uu)
  TextView regionEdittext;
  @Bind(R.id.phonenumber_edittext)
  EditText phonenumberEdittext;
  @Bind(R.id.password_edittext)
  EditText passwordEdittext;
  @Bind(R.id.y5)
  LinearLayout step1Layout;
  @Bind(R.id.to)
  TextView privacyText;

  @Bind(R.id.rd)
  TextView mobileText;
  @Bind(R.id.d0)
  EditText codeEdittext;
  @Bind(R.id.uy)
  TextView resendText;
  @Bind(R.id.y6)
  LinearLayout step2Layout;

  @Bind(R.id.a4s)
  ImageView userHeadImg;
  @Bind(R.id.a5c)
  EditText usernameEdittext;
  @Bind(R.id.y7)
  LinearLayout step3Layout;
  @Bind(R.id.hm) TextView genderText;
  @Bind(R.id.as) TextView birthdayText;

  @Bind(R.id.xa)
  FButton nextBtn;
  @Bind(R.id.a5i)
  FButton verifyNextBtn;
  @Bind(R.id.x_)
  FButton doneBtn;
  @Bind(R.id.s1)
  TextView mRightButton;

  /**
   * Holds 1, 2 or 3. refreshStep treats any value other than 1 or 2 as step 3, and each action
   * button checks this value before doing anything.
   */
  int step = 1;
  /**
   * Stays empty until the 45113 event supplies an uploaded image; both register calls send it as
   * it stands.
   */
  String headUrl = "";
  /**
   * A value of -1 means no choice has been made and blocks doneBtn. The sex dialog listener sets
   * it to the picked value.
   */
  int gender = -1;

  /**
   * The base label for the resend view, loaded in onCreate before any timer can run. ResendTimer
   * appends the remaining seconds to it.
   */
  private String resendLabel = "";
  /**
   * At most one timer is kept; each new timer replaces this reference.
   */
  private ResendTimer countDownTimer;
  private ChooseSexDialog sexDialog;
  private DatePickerDialog datePickerDialog;
  /**
   * Tracked so that pressing next again dismisses the earlier confirmation before showing a new
   * one.
   */
  CommonDialog confirmDialog;
  private CommonDialog errorDialog;

  /**
   * Read from the "entrance" extra on create and on each new intent, with 0 when the extra is
   * absent.
   */
  private int entrance = 0;

  @Override
  public final int getLayoutResId() {
    return R.layout.dy;
  }

  @Override
  public void onDestroy() {
    // The timer is cancelled first, so pending ticks stop writing to resendText once the activity
    // is gone. Open dialogs are dismissed before super.onDestroy so none outlives its window.
    if (countDownTimer != null) {
      countDownTimer.cancel();
      countDownTimer = null;
    }
    if (sexDialog != null && sexDialog.isShowing()) {
      sexDialog.dismiss();
    }
    if (confirmDialog != null && confirmDialog.isShowing()) {
      confirmDialog.dismiss();
    }
    if (datePickerDialog != null && datePickerDialog.isShowing()) {
      datePickerDialog.dismiss();
      datePickerDialog = null;
    }
    if (errorDialog != null && errorDialog.isShowing()) {
      errorDialog.dismiss();
    }

    super.onDestroy();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    resendLabel = getResString(R.string.cy);

    // The agreement text is built as four spans, with the two link segments coloured differently
    // from the plain text.
    SpanBuilder agreement = new SpanBuilder();
    agreement.appendWithSpan("Sign up means you agree ",
        new ForegroundColorSpan(getResources().getColor(R.color.b5)));
    agreement.appendWithSpans("Terms of use",
        new URLSpanNoUnderline("http://www.signup.example/mobile_user_agreement"),
        new ForegroundColorSpan(getResources().getColor(R.color.ax)));
    agreement.appendWithSpan(" and ", new ForegroundColorSpan(getResources().getColor(R.color.b5)));
    agreement.appendWithSpans("Privacy Policy",
        new URLSpanNoUnderline("http://www.signup.example/mobile_privacy_policy"),
        new ForegroundColorSpan(getResources().getColor(R.color.ax)));
    // URL spans only react to taps when the TextView has LinkMovementMethod.
    privacyText.setMovementMethod(LinkMovementMethod.getInstance());
    privacyText.setText(agreement);

    //default the country
    String codeInPreference = (String) SpHelper.getPreference(this, "LAST_SIGN_IN_COUNTRY", "");
    String regionInPreference = (String) SpHelper.getPreference(this, "LAST_SIGN_IN_COUNTRY_CODE", "");
    if(TextUtils.isEmpty(codeInPreference)){
      codeInPreference = ServerUrls.getCurrentCountry();
    }
    if(TextUtils.isEmpty(regionInPreference)){
      regionInPreference = ServerUrls.getCountryId();
    }
    if("default".equalsIgnoreCase(codeInPreference)) {
      codeInPreference = "Indonesia";
      regionInPreference = "62";
    }

    countryText.setText(codeInPreference);
    regionEdittext.setText(regionInPreference);

    // nextBtn is enabled only when the region and phone are non-empty and the password is longer
    // than 5 characters. For example, "abc12" leaves it disabled and "abc123" enables it. Edits to
    // the region do not re-run this check.
    phonenumberEdittext.addTextChangedListener(new TextWatcherAdapter() {
      @Override public void afterTextChanged(Editable s) {
        final String region = getRegionCode();
        final String phone = getPhoneNumber();
        final String password = getPassword();
        if (StringUtils.isNotEmpty(region) && StringUtils.isNotEmpty(phone) && StringUtils.isNotEmpty(password) && password.length() > 5) {
          nextBtn.setEnabled(true);
        } else {
          nextBtn.setEnabled(false);
        }
      }
    });

    // The same rule is repeated here so that typing in either field re-evaluates the button.
    passwordEdittext.addTextChangedListener(new TextWatcherAdapter() {
      @Override public void afterTextChanged(Editable s) {
        final String region = getRegionCode();
        final String phone = getPhoneNumber();
        final String password = getPassword();
        if (StringUtils.isNotEmpty(region) && StringUtils.isNotEmpty(phone)
            && StringUtils.isNotEmpty(password) && password.length() > 5) {
          nextBtn.setEnabled(true);
        } else {
          nextBtn.setEnabled(false);
        }
      }
    });

    // A code made only of spaces counts as empty and keeps verifyNextBtn disabled.
    codeEdittext.addTextChangedListener(new TextWatcherAdapter() {
      @Override public void afterTextChanged(Editable s) {
        final String code = codeEdittext.getText().toString();
        if (TextUtils.isEmpty(code) || TextUtils.isEmpty(code.trim())) {
          verifyNextBtn.setEnabled(false);
        } else {
          verifyNextBtn.setEnabled(true);
        }
      }
    });

    // The name is trimmed before checking and needs more than 2 characters, so "ab " stays
    // disabled and "abc" enables doneBtn.
    usernameEdittext.addTextChangedListener(new TextWatcherAdapter() {
      @Override public void afterTextChanged(Editable s) {
        final String username = usernameEdittext.getText().toString().trim();
        if (StringUtils.isNotEmpty(username)
            && StringUtils.isNotEmpty(username.trim())
            && username.trim().length() > 2
            ) {
          doneBtn.setEnabled(true);
        } else {
          doneBtn.setEnabled(false);
        }
      }
    });

    // The buttons start disabled because the watchers only fire on a text change.
    nextBtn.setEnabled(false);
    nextBtn.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {

        // The step guard makes this button do nothing unless step 1 is current.
        if(step == 1){
          //check the phone number is long enough
          String phone = getPhoneNumber();
          // A phone shorter than 5 characters, including an empty one, stops here with a toast.
          if(phone.length() < 5){
            Toast.makeText(activityContext,getString(R.string.ri),Toast.LENGTH_SHORT).show();
            return;
          }
          final String region = getRegionCode();
          phone = getPhoneNumber();
          final String password = getPassword();

          if (StringUtils.isEmpty(phone)) {
            ToastUtils.makeToastFromResource(SignupActivity_V2.this, R.string.l8, Toast.LENGTH_SHORT);
            phonenumberEdittext.requestFocus();
            return;
          } else if (StringUtils.isEmpty(password)) {
            ToastUtils.makeToastFromResource(SignupActivity_V2.this, R.string.l6, Toast.LENGTH_SHORT);
            passwordEdittext.requestFocus();
            return;
          }
          else if (password.length() < 6) {
            showToast(getResString(R.string.l7));
            return;
          }
          if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
          }
          // For example, region "62" and phone "8123456" give "+628123456", which is made bold and
          // coloured wherever it appears in the message.
          String phoneNumberString = "+" + region + phone;
          SpanBuilder spanBuilder = new SpanBuilder(
              getString(R.string.lc, phoneNumberString));
          spanBuilder.highlightAll(phoneNumberString, new SpanBuilder.SpanProvider() {
            @Override public Object create() {
              return new StyleSpan(Typeface.BOLD);
            }
          });
          spanBuilder.highlightAll(phoneNumberString, new SpanBuilder.SpanProvider() {
            @Override public Object create() {
              return new ForegroundColorSpan(getResources().getColor(R.color.b2));
            }
          });
          final CommonDialog commonDialog =
              CommonDialog.create(SignupActivity_V2.this).setMessage(spanBuilder).setCancelText(getString(R.string.ab))
                  .setConfirmText(getString(R.string.cd));
          // The fields are read again when the user confirms. Nothing here changes step; moving on
          // is left to the events handled in onBusEvent.
          commonDialog.confirmListener = new CommonDialog.ConfirmListener() {
            @Override public void onConfirm() {
              String region = getRegionCode();
              String phone = getPhoneNumber();
              DisplayUtils.hideSoftInputFromView(SignupActivity_V2.this, phonenumberEdittext);
              DisplayUtils.hideSoftInputFromView(SignupActivity_V2.this, passwordEdittext);
              new UserApi().findUserByMobile(phone,region);
            }
          };
          commonDialog.show();
          confirmDialog = commonDialog;
        }
      }
    });
    verifyNextBtn.setEnabled(false);
    verifyNextBtn.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Only a trimmed code longer than 3 characters is sent. A shorter one is ignored without
        // any message.
        if(step == 2){
          String code = codeEdittext.getText().toString();
          if (StringUtils.isNotEmpty(code)) {
            code = code.trim();
          }
          if (StringUtils.isNotEmpty(code) && code.length() > 3) {
            Logger.logInfo("verify code submitted");
            DisplayUtils.hideSoftInputFromView(SignupActivity_V2.this, codeEdittext);
            String region = getRegionCode();
            String phone = getPhoneNumber();
            UserApi userApi = new UserApi();
            userApi.verifyCaptcha(phone,region,code,"reg");
            // The progress dialog stays up until onBusEvent or refreshStep dismisses it.
            showProgressDialog(getString(R.string.br));
          }
        }
      }
    });
    doneBtn.setEnabled(false);
    doneBtn.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if(step == 3){
          // Connectivity is checked before any field validation, so an offline tap only shows a
          // toast.
          if (!NetworkUtils.isNetworkAvailable(SignupActivity_V2.this)) {
            ToastUtils.makeToastFromResource(SignupActivity_V2.this, R.string.cb, Toast.LENGTH_SHORT);
            return;
          }
          String region = getRegionCode();
          String phone = getPhoneNumber();
          String password = getPassword();
          String username = usernameEdittext.getText().toString();
          if (!TextUtils.isEmpty(username)) {
            username = username.trim();
          }
          String birthdayStr = birthdayText.getText().toString();
          if(!TextUtils.isEmpty(birthdayStr)){
            birthdayStr = birthdayStr.trim();
          }
          String genderStr = String.valueOf(gender);
          String code = codeEdittext.getText().toString().trim();

          // The trimmed name is written back so the field shows what will be validated.
          usernameEdittext.setText(username);
          //check the username
          if (StringUtils.isEmpty(username)) {
            showToast(getResString(R.string.lk));
            return;
          } else if (username.length() < 3) {
            showToast(getResString(R.string.ll));
            return;
          }
          if (gender == -1) {
            showToast(getResString(R.string.nf));
            return;
          }


          if(StringUtils.isEmpty(birthdayStr)){
            birthdayStr = "";
          }
          // Backticks are removed only from the name that is sent, so "a`b`c" is registered as
          // "abc" while the field keeps the backticks.
          String newName = username;
          if(username.contains("`")){
            newName = username.replaceAll("`","");
          }
          DisplayUtils.hideSoftInputFromView(SignupActivity_V2.this, usernameEdittext);
          // The password is sent as MD5 applied twice, the MD5 of the first hex digest. The
          // right-button path uses the same transform.
          password = Md5Utils.md5(Md5Utils.md5(password));
          showProgressDialog(getString(R.string.br));
          new UserApi().register(phone, password, region, newName, genderStr, headUrl,
              birthdayStr, code);

        }
      }
    });
    // At step 3 this registers with the name "__default", an empty gender and an empty birthday,
    // without the name and gender checks that doneBtn applies. refreshStep gives the button its
    // label only at step 3.
    mRightButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if(step == 3){
          String region = getRegionCode();
          String phone = getPhoneNumber();
          String password = getPassword();
          String code = codeEdittext.getText().toString().trim();

          DisplayUtils.hideSoftInputFromView(SignupActivity_V2.this, usernameEdittext);
          password = Md5Utils.md5(password);
          password = Md5Utils.md5(password);
          showProgressDialog(getString(R.string.br));
          new UserApi().register(phone, password, region, "__default", "", headUrl, "", code);

        }
      }
    });



    // The entrance value is read before the first refreshStep, which shows the step 1 layout.
    loadEntrance(getIntent());
    refreshStep();
  }

  @Override
  public void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    loadEntrance(intent);
  }

  private void loadEntrance(Intent intent) {
    if (intent != null) {
      entrance = intent.getIntExtra("entrance", 0);
    }
  }

  /**
   * Counts 60 seconds in 1-second ticks. ticking is set by onTick rather than by start(), and it
   * drops back to false in onFinish. onClick reads it to refuse a resend while a countdown is
   * running.
   */
  final class ResendTimer extends CountDownTimer {
    public boolean ticking = false;

    public ResendTimer() {
      super(60 * 1000, 1000);
      ticking = false;
    }

    @Override
    public void onTick(long millisUntilFinished) {
      ticking = true;
      // Integer division truncates, so 42300 ms left shows as "(42)".
      resendText.setText(resendLabel + "(" + millisUntilFinished / 1000 + ")");
      resendText.setTextColor(getResources().getColor(R.color.b6));
    }

    @Override
    public void onFinish() {
      ticking = false;
      resendText.setText(resendLabel);
      resendText.setTextColor(getResources().getColor(R.color.b4));
    }
  }

  /**
   * The progress dialog is dismissed even when the activity is no longer created. Entering step 2
   * always restarts the countdown with a fresh timer. Step 1 clears the right button's text and
   * step 3 sets it, which is the only time that button acts.
   */
  final void refreshStep(){
    dismissProgressDialog();
    if(!isCreated()){
      return;
    }
    setTitle(getResString(R.string.lf));
    if(step == 1){
      mRightButton.setText("");
      step1Layout.setVisibility(View.VISIBLE);
      step2Layout.setVisibility(View.GONE);
      step3Layout.setVisibility(View.GONE);

      phonenumberEdittext.requestFocus();
    } else if(step == 2){
      final String region = getRegionCode();
      String phone = getPhoneNumber();
      mobileText.setText(formatPhoneNumber(region, phone));
      if (countDownTimer != null) {
        countDownTimer.cancel();
        countDownTimer = null;
      }
      countDownTimer = new ResendTimer();
      countDownTimer.start();

      step1Layout.setVisibility(View.GONE);
      step2Layout.setVisibility(View.VISIBLE);
      step3Layout.setVisibility(View.GONE);

      codeEdittext.requestFocus();
    } else {
      mRightButton.setText(getResString(R.string.d8));

      step1Layout.setVisibility(View.GONE);
      step2Layout.setVisibility(View.GONE);
      step3Layout.setVisibility(View.VISIBLE);
      usernameEdittext.requestFocus();
    }
  }

  @OnClick({
                R.id.uu, R.id.select_country_layout, R.id.uy, R.id.wv, R.id.a4t, R.id.ar
           })
  public void onClick(View view) {
    // Region taps only start the picker. The 12290 case of onBusEvent is what writes a CountryCode
    // into both fields.
    switch (view.getId()) {
      case R.id.uu:
      case R.id.select_country_layout:
        Intent intent = new Intent(activityContext, SelectCountryCodeActivity.class);
        startActivity(intent);
        break;
      case R.id.uy:
        //resend verify code
        if (countDownTimer == null || !countDownTimer.ticking) {
          countDownTimer = new ResendTimer();
          countDownTimer.start();
          final String region = getRegionCode();
          final String phone = getPhoneNumber();
          if (StringUtils.isNotEmpty(region) && StringUtils.isNotEmpty(phone)
              && phone.length() > 5) {
            DisplayUtils.hideSoftInputFromView(this, phonenumberEdittext);
            showProgressDialog(getString(R.string.br));
            UserApi userApi = new UserApi();
            userApi.sendCaptcha(phone,region,"reg",true);
          }
        }
        break;
      case R.id.wv:
        // The dialog is created once and reused. Its listener stores the raw value in gender and
        // shows the label from getGenderLabel.
        if (sexDialog == null) {
          sexDialog = new ChooseSexDialog(SignupActivity_V2.this);
          sexDialog.listener = new ChooseSexDialog.SexSelectListener() {
            @Override public void onSexSelected(int sex) {
              gender = sex;
              genderText.setText(getGenderLabel(sex));
            }
          };
        }
        sexDialog.show();
        break;
      case R.id.a4t:
        showPhotoSourceDialog();
        break;
      case R.id.ar:
        // The picker opens on today's date. Any open picker is dismissed and replaced, so two
        // never stack.
        final Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(System.currentTimeMillis()));
        if (datePickerDialog != null && datePickerDialog.isShowing()) {
          datePickerDialog.dismiss();
          datePickerDialog = null;
        }
        final Context dialogContext;
        // True only for manufacturer "samsung" on API 21 or 22. In that case the dialog gets the
        // Holo Light dialog theme instead of the activity context.
        final boolean brokenSamsungDevice = Build.MANUFACTURER.equalsIgnoreCase("samsung") &&
            (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1);
        if (brokenSamsungDevice) {
          dialogContext =
              new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog);
        } else {
          dialogContext = this;
        }
        datePickerDialog =
            new DatePickerDialog(dialogContext, new DatePickerDialog.OnDateSetListener() {
              @Override
              public void onDateSet(DatePicker view, int year, int month, int day) {
                final Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, year);
                // DatePicker months are zero-based, the same as Calendar.MONTH, so the value goes
                // in unchanged.
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, day);
                final String dateString = TimeUtils.formatDate(calendar.getTime());

                Logger.logInfo("birthday date=" + dateString);
                birthdayText.setText(dateString);
              }
            }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
        final DatePicker picker = datePickerDialog.getDatePicker();
        // The latest selectable date is the server's current time, which blocks future birthdays.
        picker.setMaxDate(GuestSession.currentServerTime());
        break;
    }
  }

  @Override
  public final void onBusEvent(EventWrapper event) {
    // The progress dialog is dismissed for every event, including ignored ones, before the null
    // and created checks.
    dismissProgressDialog();
    if(event == null || !isCreated()) return;
    switch (event.getEventCode()){
      case 45086:
        // When the ApiError code is 1, a DeviceInfo is created and checkNeedCaptcha is called
        // instead of showing a toast.
        if (((ApiError) event.getData()).code == 1) {
          new DeviceInfo(this);
          new UserApi().checkNeedCaptcha("");
          return;
        }
        showToastWithFallback((ApiError) event.getData(), getResString(R.string.cb));
        return;
      case 45085:
        showToast(getResString(R.string.l_));
        return;
      case 45137:
        // The region, the shown country name and the phone are saved before the screen finishes.
        LatestLoginUsersHelper.saveLoginInfo(
            this,
            getRegionCode(),
            countryText.getText().toString(),
            getPhoneNumber());
        finish();
        return;
      case 45138:
        showToastWithFallback((ApiError) event.getData(), getResString(R.string.cb));
        return;
      case 45297:
        String phoneInfo = (String) event.getData();
        JSONObject captchaObj;
        // Defaults to 1, so unparsable data leads to sending a captcha. optInt returns 0 for a
        // missing key, which skips to step 3. Any other value, such as 2, leaves the step
        // unchanged.
        int need_captcha = 1;
        try {
          captchaObj = new JSONObject(phoneInfo);
        } catch (JSONException e) {
          e.printStackTrace();
          captchaObj = null;
        }
        if(captchaObj != null) {
          need_captcha = captchaObj.optInt("need_captcha");
        }

        if(need_captcha == 1) {
          final String region = getRegionCode();
          final String phone = getPhoneNumber();
          // With a phone of 5 characters or fewer, no captcha is sent and the step stays at 1.
          if (StringUtils.isNotEmpty(region) && StringUtils.isNotEmpty(phone)
              && phone.length() > 5) {
            DisplayUtils.hideSoftInputFromView(this, phonenumberEdittext);
            new UserApi().sendCaptchaWithCallback(phone, region, "reg", false,
                new UserApi.SendCaptchaCallback() {
                  @Override
                  public void onError(ApiError error) {
                    showToastWithFallback(error, getResString(R.string.lg));
                  }

                  @Override
                  public void onComplete() {
                    step = 2;
                    refreshStep();
                  }
                });
          }
        } else if(need_captcha == 0){
          step = 3;
          refreshStep();
        }
        return;
      case 45298:
        step = 2;
        refreshStep();
        return;
      case 45090:
        ApiError error = (ApiError) event.getData();
        // Code 103 shows a dialog whose confirm and cancel both return to step 1, and it stops the
        // countdown. Other errors only show a toast.
        if (error != null && error.code == 103) {
          final CommonDialog commonDialog =
              CommonDialog.create(this).setMessage(error.message)
                  .setCancelButton(getString(R.string.ab), new DialogInterface.OnCancelListener() {
                    @Override public void onCancel(DialogInterface dialog) {
                      step = 1;
                      refreshStep();
                    }
                  }).setConfirmText(getString(R.string.cd));
          commonDialog.confirmListener = new CommonDialog.ConfirmListener() {
            @Override public void onConfirm() {
              step = 1;
              refreshStep();
            }
          };
          commonDialog.show();
          errorDialog = commonDialog;
          if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
          }
        } else {
          showToastWithFallback(error, getResString(R.string.lg));
        }
        return;
      case 45091:
        // Only moves from step 2, so a repeated event cannot change a later step.
        if (step == 2){
          step = 3;
          refreshStep();
        }
        return;
      case 45092:
        ApiError apiError = (ApiError) event.getData();
        // Both branches show the error; only the fallback text changes when the code is 1.
        if(apiError != null && apiError.code == 1){
          showToastWithFallback((ApiError) event.getData(), getResString(R.string.lg));
        }else{
          showToastWithFallback((ApiError) event.getData(), getResString(R.string.cb));
        }
        return;
      case 45113:
        String headPortrait = (String) event.getData();
        // An empty path is ignored, so headUrl keeps its previous value.
        if(!StringUtils.isNotEmpty(headPortrait)) {
          return;
        }
        headUrl = ServerUrls.toImageUrl(headPortrait);
        SdkManager.getService().displayImage(this, headUrl, userHeadImg);
        return;
      case 45114:
        showToastWithFallback((ApiError) event.getData(), getString(R.string.n1));
        return;
      case 12290:
        final CountryCode item = (CountryCode)event.getData();
        if (item != null) {
          // Each field is updated and its preference saved separately, which keeps the onCreate
          // defaults in step with the last pick.
          if (countryText != null) {
            countryText.setText(item.englishName);
            SpHelper.putPreference(this,"LAST_SIGN_IN_COUNTRY",item.englishName);
          }
          if (regionEdittext != null) {
            regionEdittext.setText(item.code);
            SpHelper.putPreference(this,"LAST_SIGN_IN_COUNTRY_CODE",item.code);
          }
        }
        return;
    }
  }

  @Override public final void onPhotoPicked(String filePath) {
    // The upload outcome comes back as the 45113 or 45114 event, which dismisses this dialog.
    showProgressDialog(getString(R.string.dr));
    PictureUploader pictureUploader = new PictureUploader();
    pictureUploader.uploadImage(filePath);
  }

  /**
   * Maps 0 and 1 to their own labels and any other value to a third label. It returns "" when
   * SdkManager has no context.
   */
  public static String getGenderLabel(int gender) {
    final Context context = SdkManager.getContext();
    if (context != null) {
      final Resources resources = context.getResources();
      if (gender == 0) {
        return resources.getString(R.string.b3);
      } else if (gender == 1) {
        return resources.getString(R.string.bu);
      } else {
        return resources.getString(R.string.dp);
      }
    }
    return "";
  }

  /**
   * Returns the trimmed region, or the empty string unchanged.
   */
  final String getRegionCode(){
    String region = regionEdittext.getText().toString();
    if (!TextUtils.isEmpty(region)) {
      region = region.trim();
    }
    return region;
  }

  public final String getPhoneNumber(){
    String phone = phonenumberEdittext.getText().toString();
    if (!TextUtils.isEmpty(phone)) {
      phone = phone.trim();
    }
    return phone;
  }

  /**
   * The password is not trimmed, so leading and trailing spaces count toward the 6-character
   * minimum and are hashed with the rest.
   */
  final String getPassword(){
    String password = passwordEdittext.getText().toString();
    return password;
  }

  /**
   * For example, ("62", "812") and ("+62", "812") both give "+62 812". If either part is empty the
   * result is "".
   */
  public static String formatPhoneNumber(String regionCode, String phoneNumber) {
    if (StringUtils.isNotEmpty(regionCode) && StringUtils.isNotEmpty(phoneNumber)) {
      if (regionCode.startsWith("+")) {
        return regionCode + " " + phoneNumber;
      }
      return "+" + regionCode + " " + phoneNumber;
    }

    return "";
  }

  /**
   * Lets each watcher above override only afterTextChanged. As an inner class, every instance
   * holds a reference to the activity.
   */
  abstract class TextWatcherAdapter implements TextWatcher {
    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
  }
}
