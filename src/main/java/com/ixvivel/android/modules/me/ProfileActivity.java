/*
 * Shows the logged-in user's profile rows and lets the user change avatar, name, introduction, sex
 * and birthday, or log out. onCreate fills each row from UserSession.currentUser and registers
 * this activity as the click listener. onClick then opens an edit screen or a dialog based on the
 * row id. Sex and birthday changes are written to the row at once and sent through
 * UserApi.updateProfile. A picked photo is uploaded, and later bus events refresh the rows from
 * UserSession.currentUser. The dialog fields are kept so that onDestroy can dismiss any that are
 * still open.
 */
package com.ixvivel.android.modules.me;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;

import butterknife.Bind;

import com.ixvivel.android.common.base.BasePickPhotoActivity;
import com.ixvivel.android.common.base.EventWrapper;
import com.ixvivel.android.common.view.dialog.widget.base.CommonDialog;
import com.ixvivel.android.modules.login.SignupActivity_V2;
import com.ixvivel.android.modules.me.view.MeItemLayout;
import com.ixvivel.android.modules.setting.SettingActivity;
import com.ixvivel.android.modules.splash.RestartAppService;
import com.ixvivel.android.protocols.entity.LoginUserEntity;
import com.ixvivel.sdk.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import tornevel.ActivityCallbacks;
import tornevel.ApiError;
import tornevel.TimeUtils;
import tornevel.Logger;
import tornevel.PictureUploader;
import tornevel.PreferenceStoreHolder;
import tornevel.SdkManager;
import tornevel.ServerUrls;
import tornevel.AppLogReporter;
import tornevel.StringUtils;
import tornevel.UserApi;
import tornevel.UpdateBirthdayCallback;
import tornevel.UpdateSexCallback;
import tornevel.UserSession;

public class ProfileActivity extends BasePickPhotoActivity implements View.OnClickListener, ActivityCallbacks.Listener {
    @Bind(R.id.a4t)
	View userHeadItem;
    @Bind(R.id.a4s)
	ImageView userHeadImg;
    @Bind(R.id.username_item)
	MeItemLayout usernameItem;
    @Bind(R.id.lw)
	MeItemLayout introduceItem;
    @Bind(R.id.a5a)
	MeItemLayout userIdItem;
    @Bind(R.id.wu)
	MeItemLayout sexItem;
    @Bind(R.id.aq)
	MeItemLayout birthdayItem;
    @Bind(R.id.logout_item)
	MeItemLayout logoutItem;
    /**
     * The sex dialog is created once and reused, while the birthday picker is rebuilt on each tap.
     * All four are held only so they can be dismissed later.
     */
    private ChooseSexDialog sexDialog;
    private ChooseDateDialog dateDialog;
    private DatePickerDialog birthdayPickerDialog;
    private CommonDialog logoutDialog;

    /**
     * The birthday picker is dismissed whenever it exists, but the other dialogs only while
     * showing. All of this happens before super.onDestroy runs.
     */
    @Override
    public void onDestroy() {
        if (this.sexDialog != null && this.sexDialog.isShowing()) {
            this.sexDialog.dismiss();
            this.sexDialog = null;
        }
        if (this.dateDialog != null && this.dateDialog.isShowing()) {
            this.dateDialog.dismiss();
            this.dateDialog = null;
        }
        if (this.birthdayPickerDialog != null) {
            this.birthdayPickerDialog.dismiss();
            this.birthdayPickerDialog = null;
        }
        if (!(this.logoutDialog == null || !this.logoutDialog.isShowing() || this.logoutDialog == null)) {
            this.logoutDialog.dismiss();
            this.logoutDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a logged-in user the activity closes and returns before any
        // UserSession.currentUser field is read.
        if (!UserSession.isLoggedIn()) {
            finish();
            return;
        }
        setTitleRes(R.string.cn);
        this.userHeadItem.setOnClickListener(this);
        this.usernameItem.setTitleAndRightText(getResources().getString(R.string.dv), UserSession.currentUser.loginname);
        this.introduceItem.setTitleAndRightText(getResources().getString(R.string.n7), UserSession.currentUser.intro);
        this.userIdItem.setTitleAndRightText(getResources().getString(R.string.du), String.valueOf(UserSession.getUserId()));
        this.sexItem.setTitleAndRightText(getResources().getString(R.string.b9), SignupActivity_V2.getGenderLabel(UserSession.currentUser.sex));
        this.birthdayItem.setTitleAndRightText(getResources().getString(R.string.a6), formatBirthday(UserSession.currentUser.birth));
        // The user id row shows no arrow and gets no click listener, and onClick has no case for
        // its id.
        this.userIdItem.hideArrow();
        // The logout row gets an icon, a title and an empty right text, and no arrow.
        this.logoutItem.setIconTitleAndRightText(R.drawable.ov, getResources().getString(R.string.s_), "");
        this.logoutItem.hideArrow();
        this.usernameItem.setOnClickListener(this);
        this.introduceItem.setOnClickListener(this);
        this.birthdayItem.setOnClickListener(this);
        this.logoutItem.setOnClickListener(this);
        // The sex row stays editable while sex_update is at most 1 or sex is still -1. For
        // example, sex_update 2 with sex 1 hides the arrow and removes the click listener.
        if (UserSession.currentUser.sex_update <= 1 || UserSession.currentUser.sex == -1) {
            this.sexItem.setOnClickListener(this);
        } else {
            this.sexItem.hideArrow();
            this.sexItem.setOnClickListener(null);
        }
        // The avatar is requested at 200 by 200 here, while the refresh in onBusEvent asks for 320
        // by 320.
        SdkManager.getService().loadImage(this, ServerUrls.buildResizedImageUrl(UserSession.currentUser.avatar, 200, 200), this.userHeadImg);
        // The id row is visible (0, View.VISIBLE) only when the SHOW_USER_ID preference is true,
        // and removed from layout (8, View.GONE) otherwise. A missing preference counts as false.
        this.userIdItem.setVisibility(((Boolean) PreferenceStoreHolder.getInstance().getValue(this, "SHOW_USER_ID", Boolean.valueOf(false))).booleanValue() ? 0 : 8);
    }

    /**
     * Parses birth as yyyy-MM-dd and writes it back in the same pattern with Locale.US. A parse
     * result of zero or below yields the R.string.dp text instead.
     */
    private String formatBirthday(String birth) {
        long birthInMills = TimeUtils.parse(birth, "yyyy-MM-dd");
        if (birthInMills > 0) {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(birthInMills));
        }
        return getResources().getString(R.string.dp);
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.en;
    }

    /**
     * Dispatches on the clicked view id. Every case returns, and ids without a case do nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.a4t:
                showPhotoSourceDialog();
                return;
            case R.id.lw:
                // Both edit screens receive the text currently shown in the row as their starting
                // value.
                startActivity(EditIntroduceActivity.createIntent(this.activityContext, this.introduceItem.getRightText()));
                return;
            case R.id.username_item:
                startActivity(EditUserNameActivity.createIntent(this.activityContext, this.usernameItem.getRightText()));
                return;
            case R.id.aq:
                // A birthday that does not parse to a positive time opens the picker on today's
                // date.
                long birthdayTime = TimeUtils.parse(UserSession.currentUser.birth, "yyyy-MM-dd");
                if (birthdayTime <= 0) {
                    birthdayTime = System.currentTimeMillis();
                }
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new Date(birthdayTime));
                // A new picker is built on each tap and the field keeps only the newest one, so
                // any picker still showing is closed first.
                if (this.birthdayPickerDialog != null && this.birthdayPickerDialog.isShowing()) {
                    this.birthdayPickerDialog.dismiss();
                    this.birthdayPickerDialog = null;
                }
                Context context = this;
                // Samsung devices on API 21-22 get the picker with a Holo light dialog theme
                if (Build.MANUFACTURER.equalsIgnoreCase("samsung")) {
	                boolean useHolo = false;
	                if (Build.VERSION.SDK_INT >= 21 && Build.VERSION.SDK_INT <= 22) {
		                useHolo = true;
	                }
	                if (useHolo) {
		                context = new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog);
		            }
	            }
                this.birthdayPickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public final void onDateSet(DatePicker view, int nYear, int nMonth, int nDay) {
                        // Calendar months are zero-based, hence the +1. Picking 5 March 1990
                        // arrives as nMonth 2 and builds 1990-3-5 before normalizeDate.
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(1, nYear);
                        calendar.set(2, nMonth);
                        calendar.set(5, nDay);
                        String date = TimeUtils.normalizeDate(calendar.get(1) + "-" + (calendar.get(2) + 1) + "-" + calendar.get(5));
                        Logger.logInfo("birthday date=" + date);
                        // The row is null-checked because unbind clears it. The server is called
                        // only when no date is shown or the picked date differs from the shown
                        // text.
                        if (ProfileActivity.this.birthdayItem != null) {
                            String birthday = ProfileActivity.this.birthdayItem.getRightText();
                            if (StringUtils.isEmpty(birthday) || !birthday.equals(date)) {
                                ProfileActivity.this.birthdayItem.setRightText(date);
                                UserApi userApi = new UserApi();
                                // Only the birthday argument is non-null in this call, and the row
                                // already shows the new date before the request completes.
                                userApi.updateProfile(UserSession.getAccessToken(), UserSession.getUserId(), null, null, null, date, new UpdateBirthdayCallback(userApi));
                            }
                        }
                    }
                }, calendar.get(1), calendar.get(2), calendar.get(5));
                this.birthdayPickerDialog.show();
                // The maximum date is set to the current time after show, which keeps future dates
                // out of the picker.
                this.birthdayPickerDialog.getDatePicker().setMaxDate(new Date().getTime());
                return;
            case R.id.wu:
                // The sex dialog and its listener are created on the first tap only and reused
                // afterwards.
                if (this.sexDialog == null) {
                    this.sexDialog = new ChooseSexDialog(this);
                    this.sexDialog.listener = new ChooseSexDialog.SexSelectListener() {
                        @Override
                        public final void onSexSelected(int sex) {
                            // The row shows the label for the raw dialog choice, while the request
                            // sends the mapped value below.
                            ProfileActivity.this.sexItem.setRightText(SignupActivity_V2.getGenderLabel(sex));
                            // Dialog choice 0 is sent as 1, choice 1 as 2, anything else as -1
                            int s = -1;
                            switch (sex) {
                                case 0:
                                    s = 1;
                                    break;
                                case 1:
                                    s = 2;
                                    break;
                            }
                            UserApi userApi = new UserApi();
                            userApi.updateProfile(UserSession.getAccessToken(), UserSession.getUserId(), null, null, String.valueOf(s), null, new UpdateSexCallback(userApi));
                        }
                    };
                }
                this.sexDialog.show();
                return;
            case R.id.logout_item:
                // The message, confirm and cancel texts come from string resources. Only confirm
                // gets a listener here.
                CommonDialog dialog = CommonDialog.create(this.activityContext).setMessage(getString(R.string.ru)).setConfirmText(getString(R.string.cd)).setCancelText(getString(R.string.ab));
                dialog.confirmListener = new CommonDialog.ConfirmListener() {
                    @Override
                    public final void onConfirm() {
                        // On confirm the session is logged out and reported, and event code 28674
                        // is posted. A restart is then started, and the activity finishes last.
                        ProfileActivity.this.showToast(getString(R.string.sa));
                        SettingActivity.logout(ProfileActivity.this);
                        AppLogReporter.reportLogout(ProfileActivity.this);
                        postEventCode(28674);
                        RestartAppService.startRestart(ProfileActivity.this);
                        ProfileActivity.this.finish();
                    }
                };
                // Kept in logoutDialog so that onDestroy can dismiss it if it is still showing.
                this.logoutDialog = dialog;
                this.logoutDialog.show();
                return;
            default:
                return;
        }
    }

    @Override
    public final void onBusEvent(EventWrapper ew) {
        switch (ew.getEventCode()) {
            // For 45111 every row and the avatar are reloaded from UserSession.currentUser. The
            // sex row is locked once sex_update exceeds 1. The toast appears even when there is no
            // current user.
            case 45111:
                dismissProgressDialog();
                LoginUserEntity userEntity = UserSession.currentUser;
                if (userEntity != null) {
                    this.usernameItem.setRightText(userEntity.loginname);
                    Logger.logDebug("dq intro=" + userEntity.intro);
                    this.introduceItem.setRightText(userEntity.intro);
                    this.sexItem.setRightText(SignupActivity_V2.getGenderLabel(userEntity.sex));
                    this.birthdayItem.setRightText(formatBirthday(userEntity.birth));
                    SdkManager.getService().loadImage(this, ServerUrls.buildResizedImageUrl(userEntity.avatar, 320, 320), this.userHeadImg);
                    if (userEntity.sex_update > 1) {
                        this.sexItem.hideArrow();
                        this.sexItem.setOnClickListener(null);
                    }
                }
                showToast(getResources().getString(R.string.db));
                return;
            case 45113:
                // For 45113 the event data is a String that is turned into an image URL and passed
                // to updateAlbum.
                new UserApi().updateAlbum(ServerUrls.toImageUrl((String) ew.getData()));
                return;
            case 45114:
                // For 45114 the progress dialog closes, and the ApiError is handed to
                // showToastWithFallback with R.string.n1 as the fallback text.
                dismissProgressDialog();
                showToastWithFallback((ApiError) ew.getData(), getResources().getString(R.string.n1));
                return;
            default:
                return;
        }
    }

    /**
     * Only code 45112 is handled here. It closes the progress dialog and shows its ApiError with
     * R.string.av as the fallback text.
     */
    @Override
    public final void onBusEventHandled(EventWrapper ew) {
        if (ew.getEventCode() == 45112) {
            dismissProgressDialog();
            showToastWithFallback((ApiError) ew.getData(), getString(R.string.av));
        }
    }

    /**
     * Within this class, the progress dialog opened here is closed only by the 45111, 45114 and
     * 45112 handlers.
     */
    @Override
    public final void onPhotoPicked(String photoFilePath) {
        showProgressDialog(getResources().getString(R.string.dr));
        new PictureUploader().uploadImage(photoFilePath);
    }
}
