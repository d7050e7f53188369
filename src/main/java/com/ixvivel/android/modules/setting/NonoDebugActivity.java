/*
 * Builds a developer screen that copies stored debug and server settings into widgets and writes
 * edits back. onCreate fills the fields from PreferenceStoreHolder, ServerUrls, Logger and the
 * resource managers, attaching change listeners along the way. onClick dispatches by view id to
 * single-field saves, region presets that overwrite ServerUrls and then call refreshServerUrls,
 * launchers for a live room or the in-app browser, and dumps of cached lists to Logger.
 * Server-changing cases set closeOnBackEnabled, which onCustomKeyDown reads to send the back key
 * to closeApp. The binder must have filled every field before onCreate uses them.
 */
package com.ixvivel.android.modules.setting;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.ixvivel.android.common.base.BasePermissionActivity;
import com.ixvivel.android.global.ConfigManager;
import com.ixvivel.android.modules.liveroom.LiveRoomActivity;
import com.ixvivel.android.modules.splash.RestartAppService;
import com.ixvivel.android.modules.webview.BrowserActivity;
import com.ixvivel.sdk.R;

import java.util.ArrayList;
import java.util.Collections;

import tornevel.DeviceClassifier;
import tornevel.DisplayUtils;
import tornevel.FileUtils;
import tornevel.GiftResManager;
import tornevel.LightUpResManager;
import tornevel.Logger;
import tornevel.MedalManager;
import tornevel.NumberFormatter;
import tornevel.PasterManager;
import tornevel.PermissionHelper;
import tornevel.PreferenceStoreHolder;
import tornevel.RedPointManager;
import tornevel.SdCardConfig;
import tornevel.SdkManager;
import tornevel.ServerAddressManager;
import tornevel.ServerUrls;
import tornevel.StringUtils;
import tornevel.StreamUrlManager;
import tornevel.TaskQueue;
import tornevel.ToastUtils;
import tornevel.UserSession;

import tv.danmaku.ijk.media.example.widget.media.NonoVideoView;

/**
 * Debug settings screen. Checkboxes and switches write their preference as soon as they change.
 * Server fields are written to ServerUrls or PreferenceStoreHolder only when their own button is pressed.
 * Once a server value has been touched, the back key runs closeApp, which clears session, settings
 * and caches and then restarts the app.
 */
@SuppressWarnings(value = { "unused" })
public class NonoDebugActivity extends BasePermissionActivity {
    public static boolean debugMode = false;
    // Each @Bind id must equal the id that NonoDebugActivity$$ViewBinder looks up for the same
    // field. The binder, not this annotation, performs the assignment at run time.
    @Bind(R.id.iy)
    EditText globalDispatcherUrlEdit;
    @Bind(R.id.iw)
    EditText globalDispatcherEnvEdit;
    @Bind(R.id.a4n)
    CheckBox useTestUrlCheck;
    // onCreate hides this section and disables useTestUrlCheck, and nothing in this class makes it
    // visible again.
    @Bind(R.id.pa)
    View localTestUrlLayout;
    @Bind(R.id.cw)
    EditText cloudacsvrUrlEdit;
    @Bind(R.id.x4)
    EditText shortvideosvrUrlEdit;
    @Bind(R.id.kw)
    EditText imdispatcherUrlEdit;
    @Bind(R.id.q9)
    EditText mcdispatcherUrlEdit;
    @Bind(R.id.jq)
    EditText h5svrUrlEdit;
    @Bind(R.id.lm)
    EditText imgsvrUrlEdit;
    @Bind(R.id.a4)
    EditText applogsvrUrlEdit;
    @Bind(R.id.a2)
    EditText applogAppIdEdit;
    @Bind(R.id.e1)
    EditText countryEdit;
    @Bind(R.id.pc)
    EditText locationEdit;
    @Bind(R.id.cy)
    EditText clusterEdit;
    @Bind(R.id.qz)
    EditText mediaulsvrUrlEdit;
    @Bind(R.id.qx)
    EditText mediadlsvrUrlEdit;
    @Bind(R.id.ku)
    EditText imageulsvrUrlEdit;
    @Bind(R.id.ks)
    EditText imagedlsvrUrlEdit;
    @Bind(R.id.w0)
    EditText rtcroomsvrUrlEdit;
    @Bind(R.id.vy)
    EditText rtcPkRoomsvrUrlEdit;
    @Bind(R.id.fl)
    EditText enterRoomEdit;
    @Bind(R.id.bg)
    EditText browserEdit;
    @Bind(R.id.a5p)
    CheckBox videoLiveCheck;
    @Bind(R.id.qv)
    CheckBox mediaCodecCheck;
    @Bind(R.id.a5n)
    CheckBox videoHudCheck;
    @Bind(R.id.pd)
    CheckBox loggerCheck;
    @Bind(R.id.wj)
    CheckBox screenLoggerCheck;
    @Bind(R.id.u4)
    EditText pushUrlEdit;
    @Bind(R.id.a5v)
    EditText videoUrlEdit;
    @Bind(R.id.u3)
    CheckBox pushUrlCheck;
    @Bind(R.id.a5u)
    CheckBox videoUrlCheck;
    @Bind(R.id.x7)
    CheckBox showUseridCheck;
    @Bind(R.id.x5)
    CheckBox showMomentInfoCheck;
    @Bind(R.id.x8)
    CheckBox showWeexDebugPanelCheck;
    @Bind(R.id.yi)
    TextView systemConfigTxt;
    @Bind(R.id.ij)
    TextView giftResTxt;
    @Bind(R.id.qs)
    TextView medalResTxt;
    @Bind(R.id.o1)
    TextView lightUpResTxt;
    @Bind(R.id.bh)
    Spinner browserUrlSpinner;
    @Bind(R.id.a6b)
    CheckBox webContentsDebugCheck;
    @Bind(R.id.fg)
    EditText enterMomentIdEdit;
    @Bind(R.id.fe)
    EditText enterCommentIdEdit;
    @Bind(R.id.a6s)
    EditText wxSerEdit;
    // Its state is written to STREAM_CONFIG_ON only by saveStreamConfig, which runs from closeApp.
    // Toggling it on its own changes only streamInfoLayout's clickability.
    @Bind(R.id.y8)
    Switch streamConfigSwitch;
    @Bind(R.id.no)
    ViewGroup streamInfoLayout;
    @Bind(R.id.cf)
    Spinner streamSizeSpinner;
    @Bind(R.id.av)
    EditText bitrateMaxEditText;
    @Bind(R.id.au)
    EditText bitrateInitEditText;
    @Bind(R.id.aw)
    EditText bitrateMinEditText;
    @Bind(R.id.ce)
    CheckBox filterCheckBox;

    // Holds the three sizes 360, 540 and 720, in that order. onCreate maps the stored size to a
    // position in it, and saveStreamConfig maps the selected position back to a size.
    private ArrayAdapter<Integer> streamSizeAdapter = null;
    private boolean loaded = false;
    // Mirrors LAST_10_BROWSER_URL. It is filled from that key in onCreate and rebuilt from the new
    // list after each R.id.sr click.
    ArrayAdapter<String> browserUrlAdapter = null;

    @Override
    public final int getLayoutResId() {
        return R.layout.a5;
    }

    // The fields must already be bound when super.onCreate returns, because the next statement
    // uses one. Most listeners are attached before their stored values are restored, so restoring
    // a true value fires the listener, which writes the same value back. The stream switch is the
    // exception: it is restored before its listener exists.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The test URL box is forced off and disabled, and USE_TEST_URL_CHECK is stored as false
        // before the listener exists, so this setChecked raises no callback. When the key is read
        // back further down it is therefore false, and that second setChecked(false) makes no
        // change and calls nothing.
        useTestUrlCheck.setEnabled(false);
        useTestUrlCheck.setChecked(false);
        PreferenceStoreHolder.getInstance().put(this, "USE_TEST_URL_CHECK", false);
        localTestUrlLayout.setVisibility(View.GONE);
        // The box is disabled for taps, so this runs only through setChecked calls. After storing
        // the flag it reloads every server box, which discards any text typed there but not yet
        // saved.
        useTestUrlCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferenceStoreHolder.getInstance().put(NonoDebugActivity.this, "USE_TEST_URL_CHECK",
                        isChecked);
                refreshServerUrls();
            }
        });
        // This box and the next two store their state under their own key as soon as it changes.
        // Nothing else in this class writes those keys.
        mediaCodecCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferenceStoreHolder.getInstance().put(NonoDebugActivity.this, "USE_MEDIACODEC_DECODE",
                        isChecked);
            }
        });
        videoHudCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferenceStoreHolder.getInstance().put(NonoDebugActivity.this, "SHOW_VIDEO_HUD_INFO", isChecked);
            }
        });
        videoLiveCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferenceStoreHolder.getInstance().put(NonoDebugActivity.this, "SHOW_VIDEO_LIVE_INFO",
                        isChecked);
            }
        });
        // Logger keeps this state itself rather than PreferenceStoreHolder. The box is later set from
        // Logger.isDebugEnabled, which calls this listener back with the same value.
        loggerCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Logger.setDebugEnabled(isChecked);
            }
        });
        showMomentInfoCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferenceStoreHolder.getInstance().put(NonoDebugActivity.this, "SHOW_MOMENT_INFO", isChecked);
            }
        });
        showWeexDebugPanelCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferenceStoreHolder.getInstance().put(NonoDebugActivity.this, "SHOW_WEEX_DEBUG_PANEL", isChecked);
            }
        });
        screenLoggerCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });

        pushUrlCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferenceStoreHolder.getInstance().put(NonoDebugActivity.this, "USE_FIXED_PUSH_URL", isChecked);
                String url = NonoDebugActivity.readText(pushUrlEdit);
                String lastUrl = (String) PreferenceStoreHolder.getInstance().get(NonoDebugActivity.this, "FIXED_PUSH_URL", "");
                if (!TextUtils.isEmpty(url) && !url.equalsIgnoreCase(lastUrl)) {
                    PreferenceStoreHolder.getInstance().put(NonoDebugActivity.this, "FIXED_PUSH_URL", url);
                }
                if (TextUtils.isEmpty(url)) {
                    PreferenceStoreHolder.getInstance().put(NonoDebugActivity.this, "FIXED_PUSH_URL", "");
                }
            }
        });
        // Same steps as the push box, applied to USE_FIXED_VIDEO_URL and FIXED_VIDEO_URL with
        // videoUrlEdit.
        videoUrlCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferenceStoreHolder.getInstance().put(NonoDebugActivity.this, "USE_FIXED_VIDEO_URL", isChecked);
                String url = NonoDebugActivity.readText(videoUrlEdit);
                String lastUrl = (String) PreferenceStoreHolder.getInstance().get(NonoDebugActivity.this, "FIXED_VIDEO_URL", "");
                if (!TextUtils.isEmpty(url) && !url.equalsIgnoreCase(lastUrl)) {
                    PreferenceStoreHolder.getInstance().put(NonoDebugActivity.this, "FIXED_VIDEO_URL", url);
                }
                if (TextUtils.isEmpty(url)) {
                    PreferenceStoreHolder.getInstance().put(NonoDebugActivity.this, "FIXED_VIDEO_URL", "");
                }
            }
        });
        showUseridCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferenceStoreHolder.getInstance().put(NonoDebugActivity.this, "SHOW_USER_ID", isChecked);
            }
        });
        webContentsDebugCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferenceStoreHolder.getInstance().put(NonoDebugActivity.this, "WEB_CONTENTS_DEBUG_ENABLE", isChecked);
            }
        });

        // Items come from LAST_10_BROWSER_URL, or the base address when that key is empty, and
        // picking one copies it into browserEdit. Android spinners also report their initial
        // selection after the first layout, so browserEdit may end up showing the first history
        // entry rather than the BROWSER_URL text set further down.
        browserUrlAdapter = new ArrayAdapter<>(this, R.layout.ft);
        browserUrlAdapter.setDropDownViewResource(R.layout.fs);
        browserUrlSpinner.setAdapter(browserUrlAdapter);
        browserUrlSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String item = browserUrlAdapter.getItem(position);
                browserEdit.setText(item);
            }

            @Override
            public final void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Restored before its listener is attached, so the stored value is shown without calling
        // setClickable. streamInfoLayout's clickability changes only on later toggles.
        boolean stream_config_switch = (Boolean) PreferenceStoreHolder.getInstance().get(this, "STREAM_CONFIG_ON", false);
        streamConfigSwitch.setChecked(stream_config_switch);
        streamConfigSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                streamInfoLayout.setClickable(isChecked);
            }
        });

        // The stored size picks the spinner position: 360 gives 0, 540 gives 1, and any other
        // value gives 2, which is 720. For example, a stored 480 shows 720, and saveStreamConfig
        // would then store 720.
        int streamSize = (Integer) PreferenceStoreHolder.getInstance().get(this, "STREAM_SIZE", 360);
        streamSizeAdapter = new ArrayAdapter<>(this, R.layout.ft);
        streamSizeAdapter.addAll(360, 540, 720);
        streamSizeAdapter.setDropDownViewResource(R.layout.fs);
        streamSizeSpinner.setAdapter(streamSizeAdapter);
        if (360 == streamSize) {
            streamSizeSpinner.setSelection(0);
        } else if (540 == streamSize) {
            streamSizeSpinner.setSelection(1);
        } else {
            streamSizeSpinner.setSelection(2);
        }

        // Defaults apply when nothing has been saved: max 1000000, init 600000, min 400000.
        // saveStreamConfig parses these boxes back with NumberFormatter.parseIntWithDefault.
        int bitrate_max = (Integer) PreferenceStoreHolder.getInstance().get(this, "STREAM_BITRATE_MAX", 1000000);
        bitrateMaxEditText.setText(String.valueOf(bitrate_max));
        int bitrate_init = (Integer) PreferenceStoreHolder.getInstance().get(this, "STREAM_BITRATE_INIT", 600000);
        bitrateInitEditText.setText(String.valueOf(bitrate_init));
        int bitrate_min = (Integer) PreferenceStoreHolder.getInstance().get(this, "STREAM_BITRATE_MIN", 400000);
        bitrateMinEditText.setText(String.valueOf(bitrate_min));

        // FILTER_ON defaults to true, while every other flag read in this method defaults to
        // false.
        boolean filter_on = (Boolean) PreferenceStoreHolder.getInstance().get(this, "FILTER_ON", true);
        filterCheckBox.setChecked(filter_on);

        // Fills the server boxes after USE_TEST_URL_CHECK has been stored as false above.
        refreshServerUrls();

        // Fallback address, used when no browser history or BROWSER_URL is stored. The R.id.sr
        // case repeats the same literal.
        String baseUrl = "http://m.service-b.example/static/other/hybrid_demo/";
        // recent browser urls are stored joined by '\u2503'
        String joinedUrls = (String) PreferenceStoreHolder.getInstance().get(this, "LAST_10_BROWSER_URL", "");
        // With empty or missing history the spinner shows only the base address. Otherwise the
        // stored string is split into one spinner item per entry, so two entries joined by the
        // separator give two items. The separator is not a regex metacharacter, so split treats it
        // literally.
        if (StringUtils.isNotEmpty(joinedUrls)) {
            String[] urls = joinedUrls.split("\u2503");
            browserUrlAdapter.clear();
            browserUrlAdapter.addAll(urls);
        } else {
            browserUrlAdapter.clear();
            browserUrlAdapter.add(baseUrl);
        }

        // The fixed push and video URLs are put into their boxes before the check boxes are
        // restored below. A listener fired by restoring a true flag therefore reads this text.
        String pushUrl = (String) PreferenceStoreHolder.getInstance().get(this, "FIXED_PUSH_URL", "");
        pushUrlEdit.setText(pushUrl);

        String videoUrl = (String) PreferenceStoreHolder.getInstance().get(this, "FIXED_VIDEO_URL", "");
        videoUrlEdit.setText(videoUrl);

        String serverAddr = (String) PreferenceStoreHolder.getInstance().get(this, "BROWSER_URL", baseUrl);
        browserEdit.setText(serverAddr);

        // The room, moment and comment ids and the Weex socket address are shown as last stored.
        // ENTER_ROOM_ID is written back in the R.id.fj case after a successful launch.
        String enterRoomId = (String) PreferenceStoreHolder.getInstance().get(this, "ENTER_ROOM_ID", "");
        enterRoomEdit.setText(enterRoomId);

        String enterMomentId = (String) PreferenceStoreHolder.getInstance().get(this, "ENTER_MOMENT_ID", "");
        enterMomentIdEdit.setText(enterMomentId);

        String enterCommentId = (String) PreferenceStoreHolder.getInstance().get(this, "ENTER_COMMENT_ID", "");
        enterCommentIdEdit.setText(enterCommentId);

        String wxSocket = (String) PreferenceStoreHolder.getInstance().get(this, "WEEX_SOCKET_ADDRESS", "");
        wxSerEdit.setText(wxSocket);

        boolean use_test_url_check = (Boolean) PreferenceStoreHolder.getInstance().get(this, "USE_TEST_URL_CHECK", false);
        useTestUrlCheck.setChecked(use_test_url_check);

        boolean use_media_codec_decode = (Boolean) PreferenceStoreHolder.getInstance().get(this, "USE_MEDIACODEC_DECODE", false);
        mediaCodecCheck.setChecked(use_media_codec_decode);

        boolean show_video_hud_info = (Boolean) PreferenceStoreHolder.getInstance().get(this, "SHOW_VIDEO_HUD_INFO", false);
        videoHudCheck.setChecked(show_video_hud_info);

        boolean show_video_live_info = (Boolean) PreferenceStoreHolder.getInstance().get(this, "SHOW_VIDEO_LIVE_INFO", false);
        videoLiveCheck.setChecked(show_video_live_info);

        boolean show_moment_info = (Boolean) PreferenceStoreHolder.getInstance().get(this, "SHOW_MOMENT_INFO", false);
        showMomentInfoCheck.setChecked(show_moment_info);

        boolean show_weex_debug_panel = (Boolean) PreferenceStoreHolder.getInstance().get(this, "SHOW_WEEX_DEBUG_PANEL", false);
        showWeexDebugPanelCheck.setChecked(show_weex_debug_panel);

        loggerCheck.setChecked(Logger.isDebugEnabled());

        // Read as a Boolean and unboxed by setChecked. A value of another type stored under this
        // key would fail the cast here.
        Boolean push_url_check = (Boolean) PreferenceStoreHolder.getInstance().get(this, "USE_FIXED_PUSH_URL", false);
        pushUrlCheck.setChecked(push_url_check);

        Boolean video_url_check = (Boolean) PreferenceStoreHolder.getInstance().get(this, "USE_FIXED_VIDEO_URL", false);
        videoUrlCheck.setChecked(video_url_check);

        boolean showUserid = (Boolean) PreferenceStoreHolder.getInstance().get(this, "SHOW_USER_ID", false);
        showUseridCheck.setChecked(showUserid);

        boolean webContentsDebugEnable = (Boolean) PreferenceStoreHolder.getInstance().get(this, "WEB_CONTENTS_DEBUG_ENABLE", false);
        webContentsDebugCheck.setChecked(webContentsDebugEnable);

        // The four text views show versions from the configuration and resource managers as they
        // are at this moment. They do not update while the screen stays open.
        systemConfigTxt.setText(String.valueOf(ConfigManager.InstanceHolder.getInstance().getVersion()));

        GiftResManager giftResManager = GiftResManager.InstanceHolder.getInstance();
        // Shows 0 when the gift list is null, instead of failing on the null list.
        giftResTxt.setText(String.valueOf(giftResManager.giftList != null ? giftResManager.giftList.version : 0));
        medalResTxt.setText(String.valueOf(MedalManager.MedalManagerHolder.getInstance().getVersion()));
        lightUpResTxt.setText(String.valueOf(LightUpResManager.getInstance().getVersion()));
    }

    // Persists the stream section; only closeApp calls it. The three bitrate boxes are read as
    // decimal integers. Empty or non-numeric text keeps the value already stored for that box.
    private void saveStreamConfig() {
        PreferenceStoreHolder.getInstance().put(this, "STREAM_CONFIG_ON", streamConfigSwitch.isChecked());
        // getItem returns the Integer at the selected position, unboxed into selectSize; position
        // 1, for example, stores 540.
        int selectSize = streamSizeAdapter.getItem(streamSizeSpinner.getSelectedItemPosition());
        PreferenceStoreHolder.getInstance().put(this, "STREAM_SIZE", selectSize);
        // The fallback is read before this put, so it is the previously saved maximum, or 1000000
        // if nothing was saved. Typing "abc" therefore leaves that earlier value stored.
        PreferenceStoreHolder.getInstance().put(this, "STREAM_BITRATE_MAX", NumberFormatter.parseIntWithDefault(bitrateMaxEditText.getText().toString(), (Integer) PreferenceStoreHolder.getInstance().get(this, "STREAM_BITRATE_MAX", 1000000)));
        PreferenceStoreHolder.getInstance().put(this, "STREAM_BITRATE_INIT", NumberFormatter.parseIntWithDefault(bitrateInitEditText.getText().toString(), (Integer) PreferenceStoreHolder.getInstance().get(this, "STREAM_BITRATE_INIT", 600000)));
        PreferenceStoreHolder.getInstance().put(this, "STREAM_BITRATE_MIN", NumberFormatter.parseIntWithDefault(bitrateMinEditText.getText().toString(), (Integer) PreferenceStoreHolder.getInstance().get(this, "STREAM_BITRATE_MIN", 400000)));
        PreferenceStoreHolder.getInstance().put(this, "FILTER_ON", filterCheckBox.isChecked());
    }

    // Unticks the screen logger box when the overlay permission is refused.
    @Override
    public final void onOverlayPermissionDenied() {
        screenLoggerCheck.setChecked(false);
    }

    @Override
    public final void onCameraStorageGranted() {
    }

    // Reloads every server field from ServerUrls. The two RTC fields are the exception: they are
    // read from PreferenceStoreHolder under RTC_SVR and RTC_PK_SVR.
    final void refreshServerUrls() {
        // Every setText replaces the box text, so anything typed but not yet saved with its button
        // is lost. This runs after each region preset and each change of the test URL box.
        globalDispatcherUrlEdit.setText(ServerUrls.getDispatcherString());
        globalDispatcherEnvEdit.setText(ServerUrls.getServerEnv());
        cloudacsvrUrlEdit.setText(ServerUrls.getCloudAcsvrUrl());
        shortvideosvrUrlEdit.setText(ServerUrls.getShortVideoSvrUrl());
        imdispatcherUrlEdit.setText(ServerUrls.getImDispatcherUrl());
        mcdispatcherUrlEdit.setText(ServerUrls.getMcDispatcherUrl());
        h5svrUrlEdit.setText(ServerUrls.getH5SvrUrl());
        imgsvrUrlEdit.setText(ServerUrls.getImgSvrUrl());
        applogsvrUrlEdit.setText(ServerUrls.getAppLogSvrUrl());
        applogAppIdEdit.setText(ServerUrls.getAppLogAppId());
        countryEdit.setText(ServerUrls.getDispatcherCountry());
        locationEdit.setText(ServerUrls.getLocation());
        clusterEdit.setText(ServerUrls.getCluster());
        mediaulsvrUrlEdit.setText(ServerUrls.getMediaUlSvrUrl());
        mediadlsvrUrlEdit.setText(ServerUrls.getMediaDlSvrUrl());
        imageulsvrUrlEdit.setText(ServerUrls.getImageUlSvrUrl());
        imagedlsvrUrlEdit.setText(ServerUrls.getImageDlSvrUrl());

        String rtcSvr = (String) PreferenceStoreHolder.getInstance().get(this, "RTC_SVR", "");
        rtcroomsvrUrlEdit.setText(rtcSvr);

        String rtcPkSvr = (String) PreferenceStoreHolder.getInstance().get(this, "RTC_PK_SVR", "");
        rtcPkRoomsvrUrlEdit.setText(rtcPkSvr);
    }

    // The id list must match the click bindings in NonoDebugActivity$$ViewBinder, which forwards
    // each of these views here. Server saves and presets set closeOnBackEnabled first. Actions
    // such as opening a room or the browser, logging caches or closing the app leave it unchanged.
    @OnClick(value = { R.id.ki, R.id.hd, R.id.jy, R.id.su, R.id.ix, R.id.cv, R.id.x3, R.id.kv, R.id.q8, R.id.jp,
            R.id.lk, R.id.a3, R.id.a1, R.id.qy, R.id.qw, R.id.kt, R.id.kr, R.id.fj, R.id.sr, R.id.x6, R.id.ii,
            R.id.el, R.id.cs, R.id.e0, R.id.pb, R.id.cx, R.id.qr, R.id.o0, R.id.t3, R.id.hk, R.id.zp, R.id.zn,
            R.id.zo, R.id.zq, R.id.zr, R.id.zs, R.id.ff, R.id.vz, R.id.vx })
    public void onClick(View view) {
        switch (view.getId()) {
            // Fixed three-host dispatcher list. The text is set first because saveDispatcherUrl
            // reads the box, not a parameter. The environment box is then cleared and disabled, so
            // saveDispatcherEnv stores "" and shows its toast.
            case R.id.hk: {
                closeOnBackEnabled = true;
                globalDispatcherUrlEdit.setText("https://disp.service-a.example," + "https://disp.service-b.example," +
                        "https://disp.service-c.example");
                saveDispatcherUrl();
                globalDispatcherEnvEdit.setText("");
                globalDispatcherEnvEdit.setEnabled(false);
                saveDispatcherEnv();
                break;
            }
            // Each of these six cases passes a fixed environment name to applyDispatcherEnv, which
            // also installs the shared test dispatcher list and re-enables the environment box.
            case R.id.zp: {
                closeOnBackEnabled = true;
                applyDispatcherEnv("singapore");
                break;
            }
            case R.id.zn: {
                closeOnBackEnabled = true;
                applyDispatcherEnv("frankfurt");
                break;
            }
            case R.id.zo: {
                closeOnBackEnabled = true;
                applyDispatcherEnv("hongkong");
                break;
            }
            case R.id.zq: {
                closeOnBackEnabled = true;
                applyDispatcherEnv("test1");
                break;
            }
            case R.id.zr: {
                closeOnBackEnabled = true;
                applyDispatcherEnv("test2");
                break;
            }
            case R.id.zs: {
                closeOnBackEnabled = true;
                applyDispatcherEnv("test3");
                break;
            }
            case R.id.ff:
                break;
            // Region preset: writes fixed values straight to ServerUrls, bypassing the boxes and
            // the compare-and-save rule, then reloads the boxes so they show the new values. No
            // toast is shown.
            case R.id.ki: {
                closeOnBackEnabled = true;
                // Indonesia
                ServerUrls.setCloudAcsvrUrl("http://cloudac.service-a.example");
                ServerUrls.setShortVideoSvrUrl("http://cloudac.service-a.example");
                ServerUrls.setImDispatcherUrl("http://im.service-a.example");
                ServerUrls.setMcDispatcherUrl("http://mcdisp.service-a.example");
                ServerUrls.setH5SvrUrl("http://m.service-a.example");
                ServerUrls.setImgSvrUrl("http://up.service-a.example");
                ServerUrls.setAppLogSvrUrl("http://glean.service-a.example:7300");
                ServerUrls.setAppLogAppId("APPLOG_APP_ID_PLACEHOLDER_2");
                ServerUrls.setMediaUlSvrUrl("http://video.service-a.example");
                ServerUrls.setMediaDlSvrUrl("http://video.service-a.example");
                ServerUrls.setImageUlSvrUrl("http://vpic.service-a.example");
                ServerUrls.setImageDlSvrUrl("http://vpic.service-a.example");
                ServerUrls.setCountry("Indonesia");
                ServerUrls.setLocation("Indonesia");
                ServerUrls.setCluster("aws_singapore");
                refreshServerUrls();
                break;
            }
            // Turkey preset. It differs from the Indonesia preset in the IM, image and app-log
            // hosts, the app-log id, country, location and cluster.
            case R.id.hd: {
                closeOnBackEnabled = true;
                // Turkey
                ServerUrls.setCloudAcsvrUrl("http://cloudac.service-a.example");
                ServerUrls.setShortVideoSvrUrl("http://cloudac.service-a.example");
                ServerUrls.setImDispatcherUrl("http://im.fra.service-a.example");
                ServerUrls.setMcDispatcherUrl("http://mcdisp.service-a.example");
                ServerUrls.setH5SvrUrl("http://m.service-a.example");
                ServerUrls.setImgSvrUrl("http://fra.up.service-a.example");
                ServerUrls.setAppLogSvrUrl("http://fra.glean.service-a.example:7300");
                ServerUrls.setAppLogAppId("APPLOG_APP_ID_PLACEHOLDER_1");
                ServerUrls.setMediaUlSvrUrl("http://video.service-a.example");
                ServerUrls.setMediaDlSvrUrl("http://video.service-a.example");
                ServerUrls.setImageUlSvrUrl("http://vpic.service-a.example");
                ServerUrls.setImageDlSvrUrl("http://vpic.service-a.example");
                ServerUrls.setCountry("Turkey");
                ServerUrls.setLocation("Turkey");
                ServerUrls.setCluster("aws_frankfurk");
                refreshServerUrls();
                break;
            }
            // Same values as the Indonesia preset except country, location and cluster.
            case R.id.jy: {
                closeOnBackEnabled = true;
                // Hong Kong
                ServerUrls.setCloudAcsvrUrl("http://cloudac.service-a.example");
                ServerUrls.setShortVideoSvrUrl("http://cloudac.service-a.example");
                ServerUrls.setImDispatcherUrl("http://im.service-a.example");
                ServerUrls.setMcDispatcherUrl("http://mcdisp.service-a.example");
                ServerUrls.setH5SvrUrl("http://m.service-a.example");
                ServerUrls.setImgSvrUrl("http://up.service-a.example");
                ServerUrls.setAppLogSvrUrl("http://glean.service-a.example:7300");
                ServerUrls.setAppLogAppId("APPLOG_APP_ID_PLACEHOLDER_2");
                ServerUrls.setMediaUlSvrUrl("http://video.service-a.example");
                ServerUrls.setMediaDlSvrUrl("http://video.service-a.example");
                ServerUrls.setImageUlSvrUrl("http://vpic.service-a.example");
                ServerUrls.setImageDlSvrUrl("http://vpic.service-a.example");
                ServerUrls.setCountry("Hong Kong");
                ServerUrls.setLocation("Hong Kong");
                ServerUrls.setCluster("aliyun_hongkong");
                refreshServerUrls();
                break;
            }
            // Points several services at one fixed host on separate ports. It keeps the shared
            // app-log server and app-log id and uses Indonesia as country and location.
            case R.id.su: {
                closeOnBackEnabled = true;
                ServerUrls.setCloudAcsvrUrl("http://cloudac.service-b.example");
                ServerUrls.setShortVideoSvrUrl("http://cloudac.service-b.example");
                ServerUrls.setImDispatcherUrl("http://203.0.113.9:8293");
                ServerUrls.setMcDispatcherUrl("http://203.0.113.9:8391");
                ServerUrls.setH5SvrUrl("http://m.service-b.example");
                ServerUrls.setImgSvrUrl("http://203.0.113.9:5501");
                ServerUrls.setAppLogSvrUrl("http://glean.service-a.example:7300");
                ServerUrls.setAppLogAppId("APPLOG_APP_ID_PLACEHOLDER_2");
                ServerUrls.setMediaUlSvrUrl("http://203.0.113.9:8351");
                ServerUrls.setMediaDlSvrUrl("http://203.0.113.9:8351");
                ServerUrls.setImageUlSvrUrl("http://203.0.113.9:8351");
                ServerUrls.setImageDlSvrUrl("http://203.0.113.9:8351");
                ServerUrls.setCountry("Indonesia");
                ServerUrls.setLocation("Indonesia");
                ServerUrls.setCluster("web1");
                refreshServerUrls();
                break;
            }
            // Saves only the dispatcher text as typed; the environment box is left as it is.
            case R.id.ix: {
                closeOnBackEnabled = true;
                saveDispatcherUrl();
                break;
            }
            case R.id.cv: {
                closeOnBackEnabled = true;
                String value = NonoDebugActivity.readText(cloudacsvrUrlEdit);
                String lastValue = ServerUrls.getCloudAcsvrUrl();
                if (!TextUtils.isEmpty(value) && !value.equalsIgnoreCase(lastValue)) {
                    ServerUrls.setCloudAcsvrUrl(value);
                    ToastUtils.showToast(this, "saved", 0);
                }
                if (TextUtils.isEmpty(value)) {
                    ServerUrls.setCloudAcsvrUrl("");
                    ToastUtils.showToast(this, "saved", 0);
                }
                break;
            }
            case R.id.x3: {
                closeOnBackEnabled = true;
                String value = NonoDebugActivity.readText(shortvideosvrUrlEdit);
                String lastValue = ServerUrls.getShortVideoSvrUrl();
                if (!TextUtils.isEmpty(value) && !value.equalsIgnoreCase(lastValue)) {
                    ServerUrls.setShortVideoSvrUrl(value);
                    ToastUtils.showToast(this, "saved", 0);
                }
                if (TextUtils.isEmpty(value)) {
                    ServerUrls.setShortVideoSvrUrl("");
                    ToastUtils.showToast(this, "saved", 0);
                }
                break;
            }
            case R.id.kv: {
                closeOnBackEnabled = true;
                String value = NonoDebugActivity.readText(imdispatcherUrlEdit);
                String lastValue = ServerUrls.getImDispatcherUrl();
                if (!TextUtils.isEmpty(value) && !value.equalsIgnoreCase(lastValue)) {
                    ServerUrls.setImDispatcherUrl(value);
                    ToastUtils.showToast(this, "saved", 0);
                }
                if (TextUtils.isEmpty(value)) {
                    ServerUrls.setImDispatcherUrl("");
                    ToastUtils.showToast(this, "saved", 0);
                }
                break;
            }
            case R.id.q8: {
                closeOnBackEnabled = true;
                String value = NonoDebugActivity.readText(mcdispatcherUrlEdit);
                String lastValue = ServerUrls.getMcDispatcherUrl();
                if (!TextUtils.isEmpty(value) && !value.equalsIgnoreCase(lastValue)) {
                    ServerUrls.setMcDispatcherUrl(value);
                    ToastUtils.showToast(this, "saved", 0);
                }
                if (TextUtils.isEmpty(value)) {
                    ServerUrls.setMcDispatcherUrl("");
                    ToastUtils.showToast(this, "saved", 0);
                }
                break;
            }
            case R.id.jp: {
                closeOnBackEnabled = true;
                String value = NonoDebugActivity.readText(h5svrUrlEdit);
                String lastValue = ServerUrls.getH5SvrUrl();
                if (!TextUtils.isEmpty(value) && !value.equalsIgnoreCase(lastValue)) {
                    ServerUrls.setH5SvrUrl(value);
                    ToastUtils.showToast(this, "saved", 0);
                }
                if (TextUtils.isEmpty(value)) {
                    ServerUrls.setH5SvrUrl("");
                    ToastUtils.showToast(this, "saved", 0);
                }
                break;
            }
            case R.id.lk: {
                closeOnBackEnabled = true;
                String value = NonoDebugActivity.readText(imgsvrUrlEdit);
                String lastValue = ServerUrls.getImgSvrUrl();
                if (!TextUtils.isEmpty(value) && !value.equalsIgnoreCase(lastValue)) {
                    ServerUrls.setImgSvrUrl(value);
                    ToastUtils.showToast(this, "saved", 0);
                }
                if (TextUtils.isEmpty(value)) {
                    ServerUrls.setImgSvrUrl("");
                    ToastUtils.showToast(this, "saved", 0);
                }
                break;
            }
            case R.id.a3: {
                closeOnBackEnabled = true;
                String value = NonoDebugActivity.readText(applogsvrUrlEdit);
                String lastValue = ServerUrls.getAppLogSvrUrl();
                if (!TextUtils.isEmpty(value) && !value.equalsIgnoreCase(lastValue)) {
                    ServerUrls.setAppLogSvrUrl(value);
                    ToastUtils.showToast(this, "saved", 0);
                }
                if (TextUtils.isEmpty(value)) {
                    ServerUrls.setAppLogSvrUrl("");
                    ToastUtils.showToast(this, "saved", 0);
                }
                break;
            }
            // The app-log id is not a URL, but it uses the same rule, so ids differing only in
            // letter case count as equal and are not written.
            case R.id.a1: {
                closeOnBackEnabled = true;
                String value = NonoDebugActivity.readText(applogAppIdEdit);
                String lastValue = ServerUrls.getAppLogAppId();
                if (!TextUtils.isEmpty(value) && !value.equalsIgnoreCase(lastValue)) {
                    ServerUrls.setAppLogAppId(value);
                    ToastUtils.showToast(this, "saved", 0);
                }
                if (TextUtils.isEmpty(value)) {
                    ServerUrls.setAppLogAppId("");
                    ToastUtils.showToast(this, "saved", 0);
                }
                break;
            }
            case R.id.qy: {
                closeOnBackEnabled = true;
                String value = NonoDebugActivity.readText(mediaulsvrUrlEdit);
                String lastValue = ServerUrls.getMediaUlSvrUrl();
                if (!TextUtils.isEmpty(value) && !value.equalsIgnoreCase(lastValue)) {
                    ServerUrls.setMediaUlSvrUrl(value);
                    ToastUtils.showToast(this, "saved", 0);
                }
                if (TextUtils.isEmpty(value)) {
                    ServerUrls.setMediaUlSvrUrl("");
                    ToastUtils.showToast(this, "saved", 0);
                }
                break;
            }
            case R.id.qw: {
                closeOnBackEnabled = true;
                String value = NonoDebugActivity.readText(mediadlsvrUrlEdit);
                String lastValue = ServerUrls.getMediaDlSvrUrl();
                if (!TextUtils.isEmpty(value) && !value.equalsIgnoreCase(lastValue)) {
                    ServerUrls.setMediaDlSvrUrl(value);
                    ToastUtils.showToast(this, "saved", 0);
                }
                if (TextUtils.isEmpty(value)) {
                    ServerUrls.setMediaDlSvrUrl("");
                    ToastUtils.showToast(this, "saved", 0);
                }
                break;
            }
            case R.id.kt: {
                closeOnBackEnabled = true;
                String value = NonoDebugActivity.readText(imageulsvrUrlEdit);
                String lastValue = ServerUrls.getImageUlSvrUrl();
                if (!TextUtils.isEmpty(value) && !value.equalsIgnoreCase(lastValue)) {
                    ServerUrls.setImageUlSvrUrl(value);
                    ToastUtils.showToast(this, "saved", 0);
                }
                if (TextUtils.isEmpty(value)) {
                    ServerUrls.setImageUlSvrUrl("");
                    ToastUtils.showToast(this, "saved", 0);
                }
                break;
            }
            case R.id.kr: {
                closeOnBackEnabled = true;
                String value = NonoDebugActivity.readText(imagedlsvrUrlEdit);
                String lastValue = ServerUrls.getImageDlSvrUrl();
                if (!TextUtils.isEmpty(value) && !value.equalsIgnoreCase(lastValue)) {
                    ServerUrls.setImageDlSvrUrl(value);
                    ToastUtils.showToast(this, "saved", 0);
                }
                if (TextUtils.isEmpty(value)) {
                    ServerUrls.setImageDlSvrUrl("");
                    ToastUtils.showToast(this, "saved", 0);
                }
                break;
            }
            // RTC values go to PreferenceStoreHolder exactly as read, empty included, with no comparison and
            // no toast.
            case R.id.vz: {
                closeOnBackEnabled = true;
                String value = NonoDebugActivity.readText(rtcroomsvrUrlEdit);
                PreferenceStoreHolder.getInstance().put(this, "RTC_SVR", value);
                break;
            }
            case R.id.vx: {
                closeOnBackEnabled = true;
                String value = NonoDebugActivity.readText(rtcPkRoomsvrUrlEdit);
                PreferenceStoreHolder.getInstance().put(this, "RTC_PK_SVR", value);
                break;
            }
            // Opens a live room from a typed uid; "12 34" becomes "1234" through readText.
            // Non-numeric or empty text parses to 0 and does nothing, and so does the signed-in
            // user's own uid. When no user is signed in, selfuid stays 0, so any positive uid
            // opens a room. The id is saved only after a launch.
            case R.id.fj: {
                String value = NonoDebugActivity.readText(enterRoomEdit);
                int roomuid = NumberFormatter.parseIntWithDefault(value, 0);
                int selfuid = 0;
                if (UserSession.isLoggedIn()) {
                    selfuid = UserSession.getUserId();
                }
                if (roomuid > 0 && roomuid != selfuid) {
                    DisplayUtils.hideSoftInputFromView(this, enterRoomEdit);
                    LiveRoomActivity.launchRoomById(this.activityContext,
                            roomuid);

                    PreferenceStoreHolder.getInstance().put(this, "ENTER_ROOM_ID", value);
                }
                break;
            }
            // Opens the typed address in BrowserActivity and stores it as BROWSER_URL. With empty
            // text nothing opens; the base address is put in the box and stored instead. In both
            // cases the address is then moved to the front of the history.
            case R.id.sr: {
                String url = NonoDebugActivity.readText(browserEdit);
                if (StringUtils.isNotEmpty(url)) {
                    DisplayUtils.hideSoftInputFromView(this, enterRoomEdit);
                    startActivity(BrowserActivity.buildIntent(this.activityContext,
                            url));

                    PreferenceStoreHolder.getInstance().put(this, "BROWSER_URL", url);
                } else {
                    String baseUrl = "http://m.service-b.example/static/other/hybrid_demo/";
                    browserEdit.setText(baseUrl);

                    PreferenceStoreHolder.getInstance().put(this, "BROWSER_URL", baseUrl);
                }

                // Repeats the choice made above, this time for the history entry.
                String historyUrl = StringUtils.isEmpty(url) ? "http://m.service-b.example/static/other/hybrid_demo/" : url;
                ArrayList<String> urls = new ArrayList<>();
                String storedUrls = (String) PreferenceStoreHolder.getInstance().get(this, "LAST_10_BROWSER_URL", "");
                if (StringUtils.isNotEmpty(storedUrls)) {
                    Collections.addAll(urls, storedUrls.split("\u2503"));
                    // Removing the earlier copy means reopening an address moves it to the front
                    // instead of adding a second copy. The match is exact, so addresses differing
                    // only in letter case stay separate.
                    if (urls.contains(historyUrl)) {
                        urls.remove(historyUrl);
                    }
                }
                urls.add(0, historyUrl);
                // Trims after the insert. With nine stored entries and a new address, the list
                // reaches ten and the tenth is dropped, leaving nine. A list shorter than ten is
                // kept whole.
                if (urls.size() == 10) {
                    urls.remove(9);
                }
                // Joins the entries with the separator; for example, [b, a] becomes b, separator,
                // a. The list always holds at least historyUrl, so deleteCharAt always has a
                // trailing separator to remove.
                StringBuilder sb = new StringBuilder();
                for (String s : urls) {
                    sb.append(s);
                    sb.append("\u2503");
                }
                sb.deleteCharAt(sb.length() - 1);

                String joinedUrls = sb.toString();
                PreferenceStoreHolder.getInstance().put(this, "LAST_10_BROWSER_URL", joinedUrls);
                // Rebuilds the spinner from the new list so that it matches what was just stored.
                browserUrlAdapter.clear();
                browserUrlAdapter.addAll(urls);
                break;
            }
            // Writes the stored settings file text to the debug log; empty text logs nothing.
            case R.id.x6: {
                String config = ConfigManager.InstanceHolder.getInstance().readSettingsFile(this);
                if (!TextUtils.isEmpty(config)) {
                    Logger.logDebug(config);
                }
                break;
            }
            // Reads GiftListCache.txt from the app's files directory and logs it. If the SDK
            // context or its files directory is null, the text stays empty and nothing is logged.
            case R.id.ii: {
                GiftResManager.InstanceHolder.getInstance();
                Context context = SdkManager.getContext();
                String respStr = "";
                if (context != null && context.getFilesDir() != null) {
                    respStr = FileUtils.readFileText(context.getFilesDir()
                            .getAbsolutePath() + "/GiftListCache.txt");
                }
                if (!TextUtils.isEmpty(respStr)) {
                    Logger.logDebug(respStr);
                }
                break;
            }
            // Same as the gift case, reading MedalListCache.txt.
            case R.id.qr: {
                MedalManager.MedalManagerHolder.getInstance();
                Context context = SdkManager.getContext();
                String respStr = "";
                if (context != null && context.getFilesDir() != null) {
                    respStr = FileUtils.readFileText(context.getFilesDir()
                            .getAbsolutePath() + "/MedalListCache.txt");
                }
                if (!TextUtils.isEmpty(respStr)) {
                    Logger.logDebug(respStr);
                }
                break;
            }
            case R.id.el: {
                // delete rate config file
                SdCardConfig.clearConfig();
                ToastUtils.showToast(this, "delete rate config file", 0);
                break;
            }
            // Restarts immediately, whether or not any server value changed. The back key does
            // this only when closeOnBackEnabled is set.
            case R.id.cs: {
                closeApp();
                break;
            }
            case R.id.cx: {
                closeOnBackEnabled = true;
                String value = NonoDebugActivity.readText(clusterEdit);
                String lastValue = ServerUrls.getCluster();
                if (!TextUtils.isEmpty(value) && !value.equalsIgnoreCase(lastValue)) {
                    ServerUrls.setCluster(value);
                    ToastUtils.showToast(this, "saved", 0);
                }
                if (TextUtils.isEmpty(value)) {
                    ServerUrls.setCluster("");
                    ToastUtils.showToast(this, "saved", 0);
                }
                break;
            }
            // Compares against getDispatcherCountry but writes with setCountry. The region presets
            // and refreshServerUrls use the same pair of methods.
            case R.id.e0: {
                closeOnBackEnabled = true;
                String value = NonoDebugActivity.readText(countryEdit);
                String lastValue = ServerUrls.getDispatcherCountry();
                if (!TextUtils.isEmpty(value) && !value.equalsIgnoreCase(lastValue)) {
                    ServerUrls.setCountry(value);
                    ToastUtils.showToast(this, "saved", 0);
                }
                if (TextUtils.isEmpty(value)) {
                    ServerUrls.setCountry("");
                    ToastUtils.showToast(this, "saved", 0);
                }
                break;
            }
            case R.id.pb: {
                closeOnBackEnabled = true;
                String value = NonoDebugActivity.readText(locationEdit);
                String lastValue = ServerUrls.getLocation();
                if (!TextUtils.isEmpty(value) && !value.equalsIgnoreCase(lastValue)) {
                    ServerUrls.setLocation(value);
                    ToastUtils.showToast(this, "saved", 0);
                }
                if (TextUtils.isEmpty(value)) {
                    ServerUrls.setLocation("");
                    ToastUtils.showToast(this, "saved", 0);
                }
                break;
            }
            // Logs the text that LightUpResManager.readCache returns; empty text logs nothing.
            case R.id.o0: {
                LightUpResManager.getInstance();
                String text = LightUpResManager.readCache();
                if (!TextUtils.isEmpty(text)) {
                    Logger.logDebug(text);
                }
                break;
            }
            // Same as the gift case, reading PasterListCache.txt.
            case R.id.t3: {
                PasterManager.PasterManagerHolder.getInstance();
                Context context = SdkManager.getContext();
                String respStr = "";
                if (context != null && context.getFilesDir() != null) {
                    respStr = FileUtils.readFileText(context.getFilesDir()
                            .getAbsolutePath() + "/PasterListCache.txt");
                }
                if (!TextUtils.isEmpty(respStr)) {
                    Logger.logDebug(respStr);
                }
                break;
            }
            default: {

                break;
            }
        }
    }

    // If camera and storage permission are both already held, only onCameraStorageGranted runs. Otherwise
    // the hint is shown and permissions are requested.
    @OnClick(value = { R.id.a6q, R.id.a6r })
    public void onScanClick(View view) {
        switch (view.getId()) {
            case R.id.a6q:
                if (PermissionHelper.hasPermissions(this, "android.permission.CAMERA",
                        "android.permission.WRITE_EXTERNAL_STORAGE")) {
                    onCameraStorageGranted();
                    return;
                }
                String[] permissions = { "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE" };
                PermissionHelper.requestPermissions(this, getResString(R.string.pz), 12, permissions);
                break;
            case R.id.a6r:
                break;
            default:
                break;
        }
    }

    // Reports a refused camera or storage request with a toast.
    @Override
    public final void onCameraStorageDenied() {
        showToast(getString(R.string.cf));
    }

    // Installs the shared test dispatcher list, then the given environment name. The URL comes
    // first because each save reads its own box, and the environment box is re-enabled because the
    // R.id.hk case disables it. For example, "singapore" stores the list and "singapore" as the
    // server environment, with a toast for each value that changed.
    private void applyDispatcherEnv(String env) {
        globalDispatcherUrlEdit.setText("http://203.0.113.9:8298,http://203.0.113.9:8299,http://203.0.113.9:8292");
        saveDispatcherUrl();
        globalDispatcherEnvEdit.setText(env);
        globalDispatcherEnvEdit.setEnabled(true);
        saveDispatcherEnv();
    }

    // Stores the dispatcher box text in ServerUrls under the compare-and-save rule. Text unchanged
    // apart from letter case writes nothing and shows no toast; empty text writes "".
    private void saveDispatcherUrl() {
        String value = NonoDebugActivity.readText(globalDispatcherUrlEdit);
        String lastValue = ServerUrls.getDispatcherString();
        if (!TextUtils.isEmpty(value) && !value.equalsIgnoreCase(lastValue)) {
            ServerUrls.setDispatcherString(value);
            ToastUtils.showToast(this, "saved", 0);
        }
        if (TextUtils.isEmpty(value)) {
            ServerUrls.setDispatcherString("");
            ToastUtils.showToast(this, "saved", 0);
        }
    }

    // Same rule for the server environment. With the box cleared, as the R.id.hk case does, it
    // stores "" and shows a toast.
    private void saveDispatcherEnv() {
        String value = NonoDebugActivity.readText(globalDispatcherEnvEdit);
        String lastValue = ServerUrls.getServerEnv();
        if (!TextUtils.isEmpty(value) && !value.equalsIgnoreCase(lastValue)) {
            ServerUrls.setServerEnv(value);
            ToastUtils.showToast(this, "saved", 0);
        }
        if (TextUtils.isEmpty(value)) {
            ServerUrls.setServerEnv("");
            ToastUtils.showToast(this, "saved", 0);
        }
    }

    private static String readText(EditText editText) {
        if (editText != null) {
            String value = editText.getText().toString().trim();
            if (value.contains(" ")) {
                value = value.replaceAll(" ", "");
            }
            return value;
        }
        return "";
    }

    // Clears the user and server state, saves the stream section, then restarts. RestartAppService
    // is started last so every reset above has already run. A bitrate box that does not parse
    // keeps its stored value.
    private void closeApp() {
        Logger.logErrorWithCaller("closeApp");

        // The user is cleared first, and the stream section is saved next from the widgets, which
        // are still on screen.
        UserSession.clearUser();
        saveStreamConfig();

        // The address manager is reset only when it reports itself ready.
        if (ServerAddressManager.ServerAddressHolder.getInstance().ready) {
            ServerAddressManager.ServerAddressHolder.getInstance().reset();
        }

        ConfigManager.InstanceHolder.getInstance().clearSettings(this);

        TaskQueue.Holder.get();
        TaskQueue.clearCaches();
        RedPointManager.InstanceHolder.getInstance().reset();
        StreamUrlManager.resetFixedUrl();
        DeviceClassifier.clearPending();
        NonoVideoView.releasePreconnect();
        postEventCode(28674);
        RestartAppService.startRestart(NonoDebugActivity.this);
    }

    // Back is intercepted only after a server value has been changed on this screen. In that case
    // closeApp runs and returning true ends key handling; otherwise the base class decides.
    @Override
    public final boolean onCustomKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && closeOnBackEnabled) {
            closeApp();
            return true;
        }
        return super.onCustomKeyDown(keyCode, event);
    }

    // Starts false for each new instance and is set to true by the server-changing onClick cases.
    // Nothing in this class clears it, so once it is set every later back press restarts the app.
    private boolean closeOnBackEnabled = false;
}
