/*
 * About screen. onCreate builds a version line from the SDK version name, the distribution channel
 * and a BUILD_DATE property read from an asset. It also shows tappable terms and privacy links and
 * sets up a check-update row and a debug switch. A check-update tap calls SupportApi. The answer
 * arrives in onBusEventHandled, which opens an update dialog, shows a toast or shows an error. The
 * dialog field lets onDestroy close that dialog.
 */
package com.ixvivel.android.modules.setting.about;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.ixvivel.android.common.base.BaseActivity;
import com.ixvivel.android.common.base.EventWrapper;
import com.ixvivel.android.common.utils.URLSpanNoUnderline;
import com.ixvivel.android.common.view.dialog.widget.base.CommonDialog;
import com.ixvivel.android.modules.me.view.MeItemLayout;
import com.ixvivel.android.protocols.entity.VersionCheckEntity;
import com.ixvivel.sdk.R;

import java.io.Closeable;
import java.io.InputStream;
import java.util.Properties;

import tornevel.ApiError;
import tornevel.DistributionChannel;
import tornevel.DeviceInfo;
import tornevel.DisplayUtils;
import tornevel.SpanBuilder;
import tornevel.StreamUtils;
import tornevel.StringUtils;
import tornevel.SupportApi;
import tornevel.ToastUtils;

public class AboutActivity extends BaseActivity {
    /**
     * Created at the end of onCreate and bound to this screen's content view.
     */
    private DebugSwitchDelegate debugDelegate;
    @Bind(R.id.a5j)
    TextView versionText;
    @Bind(R.id.to)
    TextView privacyText;
    @Bind(R.id.cm)
    MeItemLayout checkUpdateLayout;

    private CommonDialog dialog;
    private String channelName;
    private String buildDate;

    public void onDestroy() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.g8));
        setTitleRes(R.string.a1);
        // If opening or loading the asset throws, channelName and buildDate both stay null,
        // because the channel lookup comes after the load. The version line then omits both parts.
        InputStream in = null;
        try {
            in = getAssets().open("nono.properties");

            Properties column = new Properties();
            column.load(in);

            channelName = DistributionChannel.getChannel(this);
            buildDate = column.getProperty("BUILD_DATE", "");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            StreamUtils.closeQuietly((Closeable) in);
        }

        // Empty parts are skipped together with their underscore. With SDK name N, channel c and
        // build date d, the text is "Videoapp vN", a new line, then "Build(android_c_d_p.2.3.3)".
        StringBuilder version = new StringBuilder();
        version.append("Videoapp ");
        version.append("v");
        version.append(DisplayUtils.getSdkVersionName());
        version.append("\nBuild(android");
        if (!TextUtils.isEmpty(channelName)) {
            version.append("_");
            version.append(channelName);
        }
        if (!TextUtils.isEmpty(buildDate)) {
            version.append("_");
            version.append(buildDate);
        }
        version.append("_p.2.3.3");
        version.append(")");
        versionText.setText(version.toString());
        // Two linked phrases in color ax are joined by plain text in color b5. LinkMovementMethod
        // is what makes the URL spans respond to taps.
        SpanBuilder sb = new SpanBuilder();
        sb.appendWithSpans("Terms of use", new URLSpanNoUnderline("http://www.videoapp.example/mobile_user_agreement"), new ForegroundColorSpan(getResources().getColor(R.color.ax)));
        sb.appendWithSpan(" and ", new ForegroundColorSpan(getResources().getColor(R.color.b5)));
        sb.appendWithSpans("Privacy Policy", new URLSpanNoUnderline("http://www.videoapp.example/mobile_privacy_policy"), new ForegroundColorSpan(getResources().getColor(R.color.ax)));
        privacyText.setMovementMethod(LinkMovementMethod.getInstance());
        privacyText.setText(sb);
        checkUpdateLayout.setVisibility(View.GONE);
        checkUpdateLayout.setIconTitleAndRightText(R.drawable.om,
                getResources().getString(R.string.rv),
                "");
        checkUpdateLayout.hideArrow();
        checkUpdateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps closer than 800 ms to the last accepted tap are ignored. With lastClickTime
                // at 1000, a tap at 1500 is dropped, and one at 1900 sends the check and becomes
                // the new reference. The first tap always passes because lastClickTime starts at
                // 0.
                long curTime = System.currentTimeMillis();
                if (curTime - lastClickTime > 800) {
                    lastClickTime = curTime;
                    new SupportApi().checkAppVersion();
                }
            }
        });
        // Passes contentView so the delegate can bind the logo and the debug button from this
        // screen's layout.
        debugDelegate = new DebugSwitchDelegate(this);
        debugDelegate.bindView(contentView);
    }

    long lastClickTime = 0;


    @Override public final void onBusEventHandled(EventWrapper ew) {
        if (ew == null) return;
        // Code 45099 carries a VersionCheckEntity and code 45100 carries an ApiError. Other codes
        // are ignored.
        int eventCode = ew.getEventCode();
        if (eventCode == 45099) {
            VersionCheckEntity versionCheckEntity = (VersionCheckEntity) ew.getData();
            // A null entity or an empty last_version ends handling with no dialog and no toast.
            if (!(versionCheckEntity == null || TextUtils.isEmpty(versionCheckEntity.last_version))) {
                new DeviceInfo(this);
                // Only a negative result from comparing the fixed string 7.0.0 with last_version
                // opens the update dialog. Zero or positive results show the s4 toast instead.
                if (StringUtils.compareVersions("7.0.0", versionCheckEntity.last_version) < 0) {
                    // The message falls back from last_desc to version_desc to a generated line
                    // naming last_version, so the dialog never shows empty text.
                    String desc = versionCheckEntity.last_desc;
                    if (TextUtils.isEmpty(desc)) {
                        desc = versionCheckEntity.version_desc;
                    }
                    if (TextUtils.isEmpty(desc)) {
                        desc = String.format("New version %s is available.", versionCheckEntity.last_version);
                    }
                    // Confirm opens the app's store page. The dialog is kept in the field so
                    // onDestroy can dismiss it.
                    dialog = CommonDialog.create(this)
                            .setMessage(desc)
                            .setConfirmButton(getResString(R.string.sg), new CommonDialog.ConfirmListener() {
                                @Override public final void onConfirm() {
                                    DisplayUtils.openUrl(AboutActivity.this, "https://play.google.com/store/apps/details?id=com.ixvivel.android");
                                }
                            })
                            .setCancelText(getResString(R.string.ab));
                    dialog.show();
                    return;
                }
                ToastUtils.makeToastFromResource(this, R.string.s4, 0);
                return;
            }
            return;
        }
        if (eventCode == 45100) {
            // rz is passed as the fallback message for the error toast.
            showToastWithFallback((ApiError) ew.getData(), getString(R.string.rz));
        }
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.i;
    }
}
