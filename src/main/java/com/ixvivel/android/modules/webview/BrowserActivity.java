/*
 * Shows one web page in a WVJBWebView whose header is styled by query parameters on the launch
 * URL, and whose script can call native code through named bridge handlers. onCreate reads the URL
 * from the intent and parses the double-underscore flags into fields. It then lays out the title
 * bar, configures WebSettings and the user agent, and installs the chrome client, view client,
 * scroll listener and handlers, loading the URL last. The header helpers reread those fields at
 * startup and on every scroll, so the fields must be filled before any helper runs. Load state
 * lives in refreshing, loadFailed, historyEnabled and goingBack: the clients set these flags, and
 * goBackOrFinish and the refresh button read them.
 */
package com.ixvivel.android.modules.webview;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.webkit.CookieSyncManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.google.gson.Gson;
import com.ixvivel.android.common.base.BaseActivity;
import com.ixvivel.android.common.base.EventWrapper;
import com.ixvivel.android.common.jsbridge.WVJBWebView;
import com.ixvivel.android.common.view.dialog.widget.base.CommonDialog;
import com.ixvivel.android.modules.livehall.ExploreCountryActivity;
import com.ixvivel.android.modules.liveroom.LiveRoomActivity;
import com.ixvivel.android.modules.login.ForgetPasswordActivity;
import com.ixvivel.android.modules.login.SigninActivity;
import com.ixvivel.android.modules.login.SignupActivity_V2;
import com.ixvivel.android.modules.me.FansActivity;
import com.ixvivel.android.modules.me.FollowingActivity;
import com.ixvivel.android.modules.me.incomecoins.CoinsActivity;
import com.ixvivel.android.modules.me.incomecoins.IncomeActivity;
import com.ixvivel.android.modules.message_box.MessageMainActivity;
import com.ixvivel.android.modules.profile.UserProfileActivity;
import com.ixvivel.android.modules.recharge.TopupHistoryActivity;
import com.ixvivel.android.modules.recharge.TopupMainActivity;
import com.ixvivel.android.modules.sdk_main.SdkMainActivity;
import com.ixvivel.android.modules.search.SearchActivity;
import com.ixvivel.android.modules.setting.FeedbackActivity;
import com.ixvivel.android.modules.setting.SettingActivity;
import com.ixvivel.android.protocols.base.SortedMap;
import com.ixvivel.android.protocols.entity.ClusterCountryEntity;
import com.ixvivel.sdk.R;

import java.net.URLEncoder;
import java.util.Iterator;
import java.util.regex.Pattern;

import tornevel.AnalyticsParams;
import tornevel.DistributionChannel;
import tornevel.DeviceInfo;
import tornevel.DisplayUtils;
import tornevel.GuestSession;
import tornevel.LaunchTimer;
import tornevel.Logger;
import tornevel.NetworkUtils;
import tornevel.NumberFormatter;
import tornevel.PreferenceStoreHolder;
import tornevel.ProtocolBase;
import tornevel.SdkManager;
import tornevel.ServerUrls;
import tornevel.AppLogReporter;
import tornevel.StringUtils;
import tornevel.ToastUtils;
import tornevel.UrlCodec;
import tornevel.UserSession;
import tornevel.VersionUtils;
import tornevel.WebViewClientBase;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class BrowserActivity extends BaseActivity {

    /**
     * Launch URL taken from the intent extra; it is also sent, URL-encoded, as the ref parameter
     * of the local failure page.
     */
    String url = null;

	/**
	 * Raw query-parameter values from the launch URL; each is null when its parameter is absent,
	 * and the helpers below treat null as the default.
	 */
	private String  refreshFlag;
	private String  shareFlag;
	private String  headerFlag;
	private String  titleText;
	private String  loadingFlag;
	private String  backgroundColorText;

	/**
	 * Comma-separated header style lists, read again on every scroll. For __headerTransp, index 0
	 * is the transparency at start, index 1 the transparency after scrolling, and index 2 the
	 * scroll threshold as a percent of usable screen height, e.g. "1,0,30".
	 */
	String headerTransparency;
	String headerTextStyle;
	String iconColorStyle;

	/**
	 * Filled by BrowserActivity$$ViewBinder.bind and set back to null by its unbind.
	 */
	@Bind(R.id.vv) RelativeLayout rootView;
	@Bind(R.id.a6c) WVJBWebView mWebView;
	@Bind(R.id.tr) ProgressBar mProgressBar;
	@Bind(R.id.a0d) View titleBarLayout;
	@Bind(R.id.a0e) View titleBarLayoutBackground;
	@Bind(R.id.a0f) View titleBarLayoutDivider;
	@Bind(R.id.a0l) ProgressBar titleProgressBar;

	@Bind(R.id.jo)  TextView  h5ToolbarTitle;
	@Bind(R.id.jm) View  h5ToolbarRefreshImg;
	@Bind(R.id.jn) View h5ToolbarShareImg;
	@Bind(R.id.jk) ImageView  h5ToolbarBackImg;

	/**
	 * loadingDialog is created lazily by showLoadingDialog and then reused. commonDialog holds
	 * only the latest page prompt and is replaced each time, so onDestroy can dismiss only the
	 * most recent one.
	 */
	ProgressDialog loadingDialog;
	CommonDialog commonDialog;
	private Dialog pendingDialog;

	/**
	 * refreshing blocks repeated refresh taps until progress reaches 100. testUrlCheck forces the
	 * refresh button visible. loadFailed limits the failure page to one load until a real page
	 * finishes. goingBack lets the next received title update the toolbar. historyEnabled set to
	 * false makes Back close the screen.
	 */
	boolean refreshing = false;
	boolean testUrlCheck = false;
	boolean loadFailed = false;
	boolean goingBack = false;
	boolean historyEnabled = true;

	/**
	 * Time of the last Back press in milliseconds; goBackOrFinish compares against it to detect a
	 * second press within 400 ms.
	 */
	public long lastBackTime = 0;
	private WebSettings webSettings;

    /**
     * The extra key must match the one onCreate reads; a null or empty url makes the activity show
     * a toast and finish.
     */
    public static Intent buildIntent(Context context, String url) {
		Intent intent = new Intent(context, BrowserActivity.class);
		intent.putExtra("NONOLIVE_BROWSER_URL", url);
		return intent;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Resize mode makes the window shrink when the soft keyboard opens, so the page reflows
		// instead of being covered.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		// Paired with LaunchTimer.finishH5, which the chrome client calls whenever progress
		// reaches 100.
		LaunchTimer.markH5Pending();
		super.onCreate(savedInstanceState);

		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		if (getIntent() != null && getIntent().hasExtra("NONOLIVE_BROWSER_URL")) {
			url = getIntent().getStringExtra("NONOLIVE_BROWSER_URL");
			Logger.logInfo("BrowserActivity mUrl:"+url);
		}

		// Without a URL there is nothing to load, so the return skips all view, settings and
		// bridge setup.
		if (StringUtils.isEmpty(url)) {
			showToast(getString(R.string.fr));
			finish();
			return;
		}

		// Debug preference, false by default; when true, the refresh button stays visible whatever
		// __refresh or setButton say.
		this.testUrlCheck = (Boolean) PreferenceStoreHolder.getInstance().get(SdkManager.getAppContext(), "USE_TEST_URL_CHECK", Boolean.FALSE);

		// getQueryParameter throws on a non-hierarchical URI such as a mailto: link; the catch
		// then leaves every flag null, and all header options fall back to their defaults.
		try {
			Uri uri = Uri.parse(url);
			this.refreshFlag = uri.getQueryParameter("__refresh");
			this.shareFlag = uri.getQueryParameter("__share");
			this.headerFlag = uri.getQueryParameter("__header");
			this.titleText = uri.getQueryParameter("__title");
			this.loadingFlag = uri.getQueryParameter("__loading");
			this.backgroundColorText = uri.getQueryParameter("__bgColor");

			this.headerTransparency = uri.getQueryParameter("__headerTransp");
			this.headerTextStyle = uri.getQueryParameter("__headerTextStyle");
			this.iconColorStyle = uri.getQueryParameter("__iconColor");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Initial header from the flags: an absent __title gives an empty title, __header=0 hides
		// the bar, and only __share=1 shows the share icon.
		h5ToolbarTitle.setText(titleText == null ? "" : titleText);
		h5ToolbarTitle.setTextColor(getTitleTextColor());
		titleBarLayout.setVisibility(isTitleBarVisible() ? View.VISIBLE : View.GONE);
		h5ToolbarShareImg.setVisibility("1".equals(shareFlag) ? View.VISIBLE : View.GONE);
		h5ToolbarRefreshImg.setVisibility(this.testUrlCheck || this.isRefreshEnabled() ? View.VISIBLE : View.GONE);
		this.titleBarLayoutBackground.setBackgroundColor(getBackgroundColor());
		h5ToolbarBackImg.setImageResource(getBackIconRes());
		this.titleBarLayoutDivider.setVisibility(this.isHeaderTransparent() ? View.GONE : View.VISIBLE);

		// A 41 dp top margin keeps the page below an opaque header. When the header is transparent
		// at start or after scrolling, or is hidden, the page runs under it, and the background
		// alpha starts at 0.
		RelativeLayout.LayoutParams bp = (RelativeLayout.LayoutParams) mWebView.getLayoutParams();
		if (!this.isHeaderTransparent() && !this.isTransparentAfterScroll() && this.isTitleBarVisible()) {
			bp.topMargin = DisplayUtils.dpToPx(this, 41);
			this.titleBarLayoutBackground.setAlpha(1);
		} else {
			bp.topMargin = DisplayUtils.dpToPx(this, 0);
			this.titleBarLayoutBackground.setAlpha(0);
		}
		mWebView.setLayoutParams(bp);

		// Mode 0 shows the page progress bar, 1 a modal ProgressDialog and 2 the title-bar
		// spinner; both bars are hidden first, so any other number shows no indicator.
		int loadingType = getProgressMode();

		mProgressBar.setVisibility(View.GONE);
		titleProgressBar.setVisibility(View.GONE);

		if (loadingType == 0) {
			mProgressBar.setVisibility(View.VISIBLE);
		} else if (loadingType == 1) {
			this.showLoadingDialog();
		} else if (loadingType == 2) {
			titleProgressBar.setVisibility(View.VISIBLE);
		}

		// Uses the same path as the hardware Back key, including the double-press close.
		h5ToolbarBackImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				goBackOrFinish();
			}
		});

		h5ToolbarRefreshImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				// refreshing is cleared only when progress reaches 100, which also stops this
				// rotation, so taps are ignored until a reload completes.
				if (refreshing) return; // already refreshing

				refreshing = true;
				Animation rotate = AnimationUtils.loadAnimation(activityContext, R.anim.u);
				rotate.setInterpolator(new LinearInterpolator());
				h5ToolbarRefreshImg.startAnimation(rotate);
				mWebView.reload();

				if (getProgressMode() == 0) {
					mProgressBar.setVisibility(View.VISIBLE);
				}
			}
		});

		this.h5ToolbarShareImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
			}
		});

		// createInstance must run before getInstance is used here and in onResume and onPause, or
		// getInstance throws.
		CookieSyncManager.createInstance(this);
		CookieSyncManager.getInstance().startSync();

		webSettings = mWebView.getSettings();
		// Wide viewport plus overview mode lay out pages for a wide viewport, then zoom out to fit
		// the screen width.
		webSettings.setSupportZoom(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setLoadsImagesAutomatically(true);

        // Set up user agent string
		DeviceInfo deviceInfo = new DeviceInfo(this);
		// The user agent is an app prefix with OS version, brand and model run together, Android
		// ID, channel and network type. It is followed by a five-slash separator and the WebView's
		// default user agent, so both parts reach the page server.
		String userAgent = String.format("Nonolive %s/android/%s/%s%s/%s/%s/%s", "7.0.0", DeviceInfo.getOsVersion(),
				DeviceInfo.getDeviceBrand(), DeviceInfo.getDeviceModel(), deviceInfo.getAndroidId(), DistributionChannel.getChannel(this),
				NetworkUtils.getNetworkType(this)) + "///// " + (webSettings != null ? webSettings.getUserAgentString() : "");
		Logger.logInfo("Browser-UA", "finalUA:" + userAgent);
		webSettings.setUserAgentString(userAgent);

		webSettings.setJavaScriptEnabled(true);
		webSettings.setTextZoom(100);
		webSettings.setSupportMultipleWindows(false);
		// With multiple windows turned off, pages that open windows from script are handled in
		// this same WebView; onCreateWindow below also returns mWebView as the target.
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

		final String cacheDir = getApplicationContext().getCacheDir().getAbsolutePath();
		// The app cache, file access and LOAD_DEFAULT caching are turned on only when a cache
		// directory path is available.
		if (StringUtils.isNotEmpty(cacheDir)) {
			webSettings.setAllowFileAccess(true);
			webSettings.setAppCacheEnabled(true);
			webSettings.setAppCachePath(cacheDir);
			webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		}

		webSettings.setDomStorageEnabled(true); // 开启 DOM storage API 功能

		webSettings.setDatabaseEnabled(true); // 开启数据库 API 功能

		final String packageName = mWebView.getContext().getPackageName();
		// Below API 19 the database path has to be set explicitly; from API 19 setDatabasePath has
		// no effect.
		if (Build.VERSION.SDK_INT < 19) {
			if (StringUtils.isNotEmpty(packageName)) {
				webSettings.setDatabasePath("/data/data/" + packageName + "/databases/"); // 设置数据库缓存路径
			}
		}

		final String databasePath = getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
		if (StringUtils.isNotEmpty(databasePath)) {
			webSettings.setGeolocationEnabled(true); // 开启地理定位 API 功能
			webSettings.setGeolocationDatabasePath(databasePath); // 设置地理定位缓存路径
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// Remote debugging of page content follows a stored preference, off by default; the
			// static API exists only from KitKat.
			WebView.setWebContentsDebuggingEnabled((Boolean) PreferenceStoreHolder.getInstance().get(this, "WEB_CONTENTS_DEBUG_ENABLE", Boolean.FALSE));
		}

		mWebView.setWebChromeClient(new WebChromeClient() {

			// Latest page title, held until progress reaches 100 so the toolbar does not change
			// mid-load; a null title shows the fallback in setTitleText.
			private String pageTitle = null;

			@Override
			public final void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				this.pageTitle = title;
				// After goBackOrFinish steps back, the title is applied as soon as it arrives
				// instead of waiting for progress 100. The flag is then cleared, so later titles
				// wait again.
				if (goingBack) {
					setTitleText(pageTitle);
					goingBack = false;
				}
			}

			@Override
			public final void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);

				if (newProgress == 100) {
					setTitleText(pageTitle);
				}

				// The page bar is shown and advanced only in mode 0, and it is hidden again at
				// 100.
				if (mProgressBar != null && getProgressMode() == 0) {
					mProgressBar.setVisibility(View.VISIBLE);
					mProgressBar.setProgress(newProgress);
					if (newProgress == 100) {
						mProgressBar.setVisibility(View.GONE);
					}
				}

				// Completion ends launch timing, stops the refresh spin and hides the title
				// spinner. It is also the only place refreshing is reset.
				if (newProgress == 100) {
					LaunchTimer.finishH5();

					if (h5ToolbarRefreshImg != null) {
						h5ToolbarRefreshImg.clearAnimation();
					}

					if (titleProgressBar != null) {
						titleProgressBar.setVisibility(View.GONE);
					}

					refreshing = false;
				}
			}

			@Override
			public final boolean onCreateWindow(WebView view, final boolean isDialog, boolean isUserGesture, Message resultMsg) {
				// Hands back this same WebView as the new window's target, so content meant for a
				// popup replaces the current page.
				WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
				transport.setWebView(mWebView);
				resultMsg.sendToTarget();
				return true;
			}

			@Override
			public final void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
				// The third callback argument is false, so the choice is not retained and the
				// prompt appears again on the origin's next request.
				commonDialog = CommonDialog.create(BrowserActivity.this).setMessage(origin + " wants to use your location").setConfirmButton(getResString(R.string.ag), new CommonDialog.ConfirmListener() {
					@Override
					public final void onConfirm() {
						callback.invoke(origin, true, false);
					}
				}).setCancelButton(getResString(R.string.ab), new DialogInterface.OnCancelListener() {
					@Override
					public final void onCancel(DialogInterface dialogInterface) {
						callback.invoke(origin, false, false);
					}
				});
				commonDialog.show();
			}

			// The result is confirmed at once and true is returned, so the page script continues
			// while the message dialog is still on screen.
			@Override
			public final boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
				commonDialog = CommonDialog.create(BrowserActivity.this).setMessage(message)
						.setConfirmText(getResString(R.string.ag));
				commonDialog.show();
				result.confirm();
				return true;
			}

			// The page script waits until confirm or cancel is called. The extra cancel listener
			// also answers cancel when the dialog is dismissed through cancellation rather than a
			// button.
			@Override
			public final boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
				commonDialog = CommonDialog.create(BrowserActivity.this).setMessage(message).setConfirmButton(getResString(R.string.ag), new CommonDialog.ConfirmListener() {
					@Override
					public final void onConfirm() {
						result.confirm();
					}
				}).setCancelButton(getResString(R.string.ab), new DialogInterface.OnCancelListener() {
					@Override
					public final void onCancel(DialogInterface dialogInterface) {
						result.cancel();
					}
				});
				commonDialog.show();

				commonDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public final void onCancel(DialogInterface dialog) {
						result.cancel();
					}
                });

				return true;
			}
		});

		mWebView.setWebViewClient(new WebViewClientBase(mWebView) {

			@Override
			public final boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url != null) {
					String urlWrapped = UrlCodec.decodeUrl(url, "UTF-8");
					Uri uri = Uri.parse(urlWrapped);
					String scheme = uri.getScheme();
					String host = uri.getHost();

					// These schemes go to the system; the link is consumed and never loaded, even
					// when no app handles it, because the exception is caught and true is still
					// returned.
					if ("mailto".equals(scheme) || "tel".equals(scheme)
							|| "sms".equals(scheme)) {
						try {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setData(uri);
							startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
						return true;
					} else if ("finish".equals(scheme) && "nonolive.com".equals(host)) {
						startActivity(new Intent(BrowserActivity.this, TopupHistoryActivity.class));
						return true;
					} else if (urlWrapped.startsWith("intent://")) {
						try {
							// Only the link query parameter is used. If it is missing, trim
							// throws, and the intent URL falls through to the base class.
							String store = uri.getQueryParameter("link").trim();
							DisplayUtils.openAppInStore(BrowserActivity.this, store);
							return true;
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (Pattern.compile("https://.*google.com.*/url.*").matcher(urlWrapped).matches()) {
						// Google redirect links: open store links directly, otherwise load the target url
						try {
							// A missing url parameter makes trim throw, which passes the original
							// link to the base class. A target with the Play prefix is logged as a
							// click event and opened through the store helper, skipping the page
							// load.
							String actualUrl = uri.getQueryParameter("url").trim();
							if (actualUrl.startsWith("https://play.app")) {
								AppLogReporter.reportClickEvent(BrowserActivity.this, null, "h5", "open_gp", null, null, null);
								DisplayUtils.openAppInStore(BrowserActivity.this, actualUrl);
								return true;
							} else {
								return super.shouldOverrideUrlLoading(view, actualUrl);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
            public final void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

				// The early return keeps loadFailed and historyEnabled as onReceivedError set them
				// while the failure page is shown; any other finished page resets both.
				if (url != null && url.startsWith("file:///android_asset/webview_load_fail.html")) {
					Logger.logVerbose("local fail html loaded");
					return;
				}
				if (h5ToolbarRefreshImg != null) {
					h5ToolbarRefreshImg.setVisibility(testUrlCheck || isRefreshEnabled() ? View.VISIBLE : View.GONE);
				}

				loadFailed = false;
				historyEnabled = true;
            }

			@Override
            public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

				if (mWebView == null) {
					return;
				}

				// After any error the refresh button is shown so the user can retry, whatever the
				// flags say.
				if (h5ToolbarRefreshImg != null && !h5ToolbarRefreshImg.isShown()) {
					h5ToolbarRefreshImg.setVisibility(View.VISIBLE);
				}

				// The ref parameter carries the launch URL, not the failing one. Back history is
				// turned off for a cache miss and for failures on any host other than the fixed
				// one, so Back then closes the activity.
				if (!loadFailed) {
					try {
						String encUrl = URLEncoder.encode(BrowserActivity.this.url, "UTF-8");
						Logger.logErrorWithCaller("onReceivedError load fail html: file:///android_asset/webview_load_fail.html?ref=" + encUrl);

						if ("net::ERR_CACHE_MISS".equals(description)) {
							historyEnabled = false;
						} else {
							String failingHost = Uri.parse(UrlCodec.decodeUrl(failingUrl, "UTF-8")).getHost();
							historyEnabled = "nonolive.com".equals(failingHost);
						}

						mWebView.loadUrl("file:///android_asset/webview_load_fail.html?ref=" + encUrl);
						loadFailed = true;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
            }

			@Override
			public final void onFormResubmission(WebView view, final Message dontResend,
											final Message resend) {
				// Form data is always resent without asking the user.
				resend.sendToTarget();
			}

            @Override
            public final void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                Logger.logErrorWithCaller("onReceivedSslError error: " + error.toString());

                try {
                    CommonDialog warnDialog = CommonDialog.create(BrowserActivity.this)
                            .setMessage(getResString(R.string.t2))
                            .setConfirmText(getResString(R.string.ag))
                            .setCancelText(getResString(R.string.ab));
					warnDialog.confirmListener = () -> proceedSsl(handler);
					warnDialog.cancelListener = dialogInterface -> cancelSsl(handler, dialogInterface);
					warnDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

		mWebView.scrollListener = new WVJBWebView.ScrollListener() {
			// Header background and colors follow the scroll position

			@Override
			public final void onScroll() {
				if (mWebView == null) {
					return;
				}

				// Runs only when the transparency at start differs from the transparency after
				// scrolling; otherwise scrolling changes nothing in the header.
				if (isHeaderTransparent() != isTransparentAfterScroll()) {

					float curScroll = mWebView.getScrollY();

					String s = "0";
					if (StringUtils.isNotEmpty(headerTransparency)) {
						String[] values = headerTransparency.split(",");
						if (values.length > 2) {
							s = values[2];
						}
					}

					int per = NumberFormatter.parseIntWithDefault(s, 0);
					// For example, a 2000 px screen with an 80 px status bar and "1,0,30" gives
					// 1920 * 30 / 100 = 576 px. The result is then raised to at least 50 dp, so a
					// missing or zero percent still leaves a short fade distance.
					int checkScroll = (DisplayUtils.getScreenHeight(BrowserActivity.this) - DisplayUtils.getStatusBarHeight(BrowserActivity.this)) * per / 100;
					checkScroll = Math.max(checkScroll, DisplayUtils.dpToPx(BrowserActivity.this, 50));

					// With a 576 px threshold, a header that starts transparent has alpha 288/576
					// = 0.5 at 288 px scroll and stays at 1 from 576 px on. An opaque one fades
					// the other way and stays at 0 past the threshold.
					if (isHeaderTransparent()) {
						//透明变为不透明
						titleBarLayoutBackground.setAlpha(Math.min(1f, curScroll / checkScroll));
					} else {
						//不透明变为透明
						titleBarLayoutBackground.setAlpha(curScroll < checkScroll ? 1 - curScroll / checkScroll : 0);
					}

					int finalTextColor;
					int finalIcon;
					// Past the threshold, index 0 gives the base color and icon, and a recognized
					// index 1 replaces them. For example, __headerTextStyle "w,g" ends as the dark
					// grey, and "w" alone as white (-1). Below the threshold, the start colors
					// from getTitleTextColor and getBackIconRes come back.
					if (curScroll >= checkScroll) {
						// second style value overrides the title color once scrolled; -1 means no override
						finalTextColor = Color.parseColor("#ff262626");
						int textColorActual = -1;
						if (StringUtils.isNotEmpty(headerTextStyle)) {
							String[] values = headerTextStyle.split(",");
							if (values.length > 0) {
								if ("0".equals(values[0])) {
									finalTextColor = 0;
								} else if ("w".equals(values[0])) {
									finalTextColor = -1;
								}
							}
							if (values.length > 1) {
								if ("0".equals(values[1])) {
									textColorActual = 0;
								} else if ("g".equals(values[1])) {
									textColorActual = Color.parseColor("#ff262626");
								}
							}
						}
						finalTextColor = textColorActual != -1 ? textColorActual : finalTextColor;

						int icon = R.drawable.n5;
						int tempIconColor = -1;
						if (StringUtils.isNotEmpty(iconColorStyle)) {
							String[] values = iconColorStyle.split(",");
							if (values.length > 0) {
								if ("w".equals(values[0])) {
									icon = R.drawable.n6;
								} else if ("b".equals(values[0])) {
									icon = R.drawable.n5;
								}
							}
							if (values.length > 1) {
								if ("w".equals(values[1])) {
									tempIconColor = R.drawable.n6;
								} else if ("r".equals(values[1])) {
									tempIconColor = R.drawable.n5;
								}
							}
						}
						finalIcon = tempIconColor != -1 ? tempIconColor : icon;
					} else {
						finalIcon = getBackIconRes();
						finalTextColor = getTitleTextColor();
					}

					h5ToolbarTitle.setTextColor(finalTextColor);
					h5ToolbarBackImg.setImageResource(finalIcon);
				}
			}
		};

		// Replies with the logged-in user serialized by Gson plus the guest fields, or with the
		// guest fields alone; codes 1 and 2 mark a failed build in each case. When isTrustedPage
		// fails, no reply is sent and the page callback never fires.
		mWebView.registerHandler("user.current", new WVJBWebView.Handler() {
			@Override
			public final void handle(Object data, WVJBWebView.ResponseCallback responseCallback) {
				JSONObject jsonObject = null;
				if (UserSession.isLoggedIn()) {
					jsonObject = buildLoginUserInfo();
					if (jsonObject == null) {
						jsonObject = buildErrorJson(1, "make login user info fail");
					}
				} else {
					jsonObject = buildGuestUserInfo();
					if (jsonObject == null) {
						jsonObject = buildErrorJson(2, "make guest user info fail");
					}
				}
				if (isTrustedPage() && responseCallback != null && jsonObject != null) {
					responseCallback.onResult(jsonObject);
				}
			}
		});

		mWebView.registerHandler("gotoPage", new WVJBWebView.Handler() {
			@Override
			public final void handle(Object data, WVJBWebView.ResponseCallback responseCallback) {
				// Maps a pagename to a native screen. Account pages go through ensureLoggedIn,
				// which opens the login dialog instead. Room and user pages need user_id above 0,
				// and explore_country needs both country fields. Names not listed do nothing.
				JSONObject json = toJsonObject(data);
				if (json != null) {
					String pageName = json.optString("pagename");
					if ("room".equals(pageName)) {
						int userId = json.optInt("user_id");
						if (userId > 0) {
							LiveRoomActivity.launchRoomById(BrowserActivity.this, userId);
						}
					} else if ("login".equals(pageName)) {
						// "login" replies with the user info when a user is already logged in;
						// otherwise it only opens the login dialog and sends no reply.
						if (UserSession.isLoggedIn()) {
							JSONObject jsonObject = buildLoginUserInfo();
							if (responseCallback != null && jsonObject != null) {
								responseCallback.onResult(jsonObject);
							}
						} else {
							showLoginDialog("");
						}
					} else if ("topup".equals(pageName)) {
						TopupMainActivity.launch(BrowserActivity.this);
					} else if ("fans".equals(pageName)) {
						if (ensureLoggedIn()) {
							startActivity(new Intent(BrowserActivity.this, FansActivity.class));
						}
					} else if ("following".equals(pageName)) {
						if (ensureLoggedIn()) {
							startActivity(new Intent(BrowserActivity.this, FollowingActivity.class));
						}
					} else if ("settings".equals(pageName)) {
						startActivity(new Intent(BrowserActivity.this, SettingActivity.class));
					} else if ("user".equals(pageName)) {
						int userId = json.optInt("user_id");
						if (userId > 0) {
							UserProfileActivity.start(BrowserActivity.this, userId);
						}
					} else if ("giftvalue".equals(pageName)) {
						if (ensureLoggedIn()) {
							startActivity(new Intent(BrowserActivity.this, IncomeActivity.class));
						}
					} else if ("coins".equals(pageName)) {
						if (ensureLoggedIn()) {
							startActivity(new Intent(BrowserActivity.this, CoinsActivity.class));
						}
					} else if ("golive".equals(pageName)) {
						// no page is opened for this name
					} else if ("explore_country".equals(pageName)) {
						String countryName = json.optString("country_name");
						String countryLocation = json.optString("location");
						if (StringUtils.isNotEmpty(countryName) && StringUtils.isNotEmpty(countryLocation)) {
							startActivity(ExploreCountryActivity.createIntent(BrowserActivity.this,
									new ClusterCountryEntity(countryName, countryLocation)));
						}
					} else if ("search".equals(pageName)) {
						startActivity(new Intent(BrowserActivity.this, SearchActivity.class));
					} else if ("register".equals(pageName)) {
						startActivity(new Intent(BrowserActivity.this, SignupActivity_V2.class));
					} else if ("forget_password".equals(pageName)) {
						startActivity(new Intent(BrowserActivity.this, ForgetPasswordActivity.class));
					} else if ("feedback".equals(pageName)) {
						startActivity(new Intent(BrowserActivity.this, FeedbackActivity.class));
					} else if ("topup_history".equals(pageName)) {
						startActivity(new Intent(BrowserActivity.this, TopupHistoryActivity.class));
					} else if ("login_phone".equals(pageName)) {
						startActivity(new Intent(BrowserActivity.this, SigninActivity.class));
					} else if ("google_play".equals(pageName)) {
						try {
							// Opens the store app by market URI and falls back to the web store
							// page when no app handles market links.
							startActivity(new Intent(
									Intent.ACTION_VIEW,
									Uri.parse("market://details?id=com.ixvivel.android")));
						} catch (ActivityNotFoundException anfe) {
							startActivity(new Intent(
									Intent.ACTION_VIEW,
									Uri.parse("https://play.google.com/store/apps/details?id=com.ixvivel.android")));
						}
					} else if ("moment_detail".equals(pageName)) {
						// no page is opened for this name
					} else if ("main".equals(pageName)) {
						// Tab "me" posts event 4102; any other tab posts 4105 with sub_tab as
						// payload. CLEAR_TOP then returns to an existing SdkMainActivity in the
						// task and closes the activities above it, this one included.
						String tabNameName = json.optString("tab");
						String subTabName = json.optString("sub_tab");
						if ("me".equals(tabNameName)) {
							postEventCode(4102);
						} else {
							EventWrapper wrapper = new EventWrapper<>(4105, subTabName);
							EventBus.getDefault().post(wrapper);
						}

						Intent intent = new Intent(BrowserActivity.this, SdkMainActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					} else if ("message_box".equals(pageName)) {
						if (ensureLoggedIn()) {
							startActivity(new Intent(BrowserActivity.this, MessageMainActivity.class));
						}
					} else if ("moment_tag".equals(pageName)) {
						ensureLoggedIn();
					}
				}
			}
		});

		mWebView.registerHandler("close", new WVJBWebView.Handler() {
			@Override
			public final void handle(Object data, WVJBWebView.ResponseCallback responseCallback) {
				BrowserActivity.this.finish();
			}
		});

		mWebView.registerHandler("setHeader", new WVJBWebView.Handler() {
			@Override
			public final void handle(Object data, WVJBWebView.ResponseCallback responseCallback) {
				// optString gives "" for a missing title, which clears the toolbar text rather
				// than showing the fallback. A missing visible reads as 0 and hides the bar, and
				// values other than 0 and 1 leave the bar unchanged.
				JSONObject json = toJsonObject(data);
				if (json != null) {
					String title = json.optString("title");
					int visible = json.optInt("visible");
					setTitleText(title);
					if (titleBarLayout != null) {
						if (visible == 0) {
							titleBarLayout.setVisibility(View.GONE);
						} else if (visible == 1) {
							titleBarLayout.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		});

		mWebView.registerHandler("loadUI", new WVJBWebView.Handler() {
			@Override
			public final void handle(Object data, WVJBWebView.ResponseCallback responseCallback) {
				JSONObject json = toJsonObject(data);
				if (json != null) {
					String name = json.optString("name");
					if ("loading".equals(name)) {// 是否允许显示 loading
						// Visible 0 hides all three indicators. Visible 1 always uses the dialog,
						// whatever the progress mode.
						int visible = json.optInt("visible");
						if (visible == 0) {
							if (loadingDialog != null && loadingDialog.isShowing()) {
								loadingDialog.dismiss();
							}
							if (mProgressBar != null && mProgressBar.isShown()) {
								mProgressBar.setVisibility(View.GONE);
							}
							if (titleProgressBar != null && titleProgressBar.isShown()) {
								titleProgressBar.setVisibility(View.GONE);
							}
						} else if (visible == 1) {
							BrowserActivity.this.showLoadingDialog();
						}
					} else if ("toast".equals(name)) {// 显示提示内容
						String txt = json.optString("txt");
						if (StringUtils.isNotEmpty(txt)) {
							ToastUtils.showToast(BrowserActivity.this, txt, Toast.LENGTH_SHORT);
						}
					} else if ("share".equals(name)) {// 调取系统分享
						String url = json.optString("txt");
						if (StringUtils.isNotEmpty(url)) {
							Intent sharingIntent = new Intent(Intent.ACTION_SEND);
							sharingIntent.setType("text/plain");
							sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Nonolive");
							sharingIntent.putExtra(Intent.EXTRA_TEXT, url);
							sharingIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
									| Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(Intent.createChooser(sharingIntent, "Share to"));
						}
                    } else if ("nonoShare".equals(name)) {//short share
						String txt = json.optString("txt");// 分享内容
						String pic = json.optString("pic");// 分享图片链接
						String url = json.optString("url");// 分享click链接
                    }
				}
			}
		});

		mWebView.registerHandler("setButton", new WVJBWebView.Handler() {
			@Override
			public final void handle(Object data, WVJBWebView.ResponseCallback responseCallback) {
				// A refresh button stays visible while testUrlCheck is set; any visible value
				// other than 1 hides the chosen button.
				JSONObject json = toJsonObject(data);
				if (json != null) {
					//设置是否显示 refresh，share 按钮
					String name = json.optString("name");
					int visible = json.optInt("visible");
					if ("refresh".equals(name) && h5ToolbarRefreshImg != null) {
						h5ToolbarRefreshImg.setVisibility(testUrlCheck || visible == 1 ? View.VISIBLE : View.GONE);
					} else if ("share".equals(name) && h5ToolbarShareImg != null) {
						h5ToolbarShareImg.setVisibility(visible == 1 ? View.VISIBLE : View.GONE);
					}
				}
			}
		});

		mWebView.registerHandler("getSign", new WVJBWebView.Handler() {
			@Override
			public final void handle(Object data, WVJBWebView.ResponseCallback responseCallback) {
				// Null from signParams, meaning the data was not usable JSON, also means no reply.
				JSONObject jsonObject = signParams(data);
				if (isTrustedPage() && responseCallback != null && jsonObject != null) {
					responseCallback.onResult(jsonObject);
				}
			}
		});

		mWebView.registerHandler("getNonopara", new WVJBWebView.Handler() {
			@Override
			public void handle(Object data, WVJBWebView.ResponseCallback responseCallback) {
				// Replies only to pages that pass isTrustedPage; a failed build is still sent as
				// code 1.
				JSONObject jsonObject = buildNonoparaResult();
				if (isTrustedPage() && responseCallback != null && jsonObject != null) {
					responseCallback.onResult(jsonObject);
				}
			}
		});

		mWebView.registerHandler("notifyMessage", new WVJBWebView.Handler() {
			@Override
			public void handle(Object data, WVJBWebView.ResponseCallback responseCallback) {
				JSONObject json = toJsonObject(data);
				if (json != null) {
					// Only buy_vip_success is acted on, by posting event 53249; other types and
					// missing data are ignored.
					String msgType = json.optString("msg_type");
					if (!TextUtils.isEmpty(msgType)) {
						if ("buy_vip_success".equals(msgType)) {
							postEventCode(53249);
						}
					}
				}
			}
		});

		mWebView.registerHandler("copy_to_clipboard", new WVJBWebView.Handler() {
			@Override
			public void handle(Object data, WVJBWebView.ResponseCallback responseCallback) {
				// Replies code 1 for missing or empty content and code 0 after copying; the
				// android.text clipboard branch serves versions before Honeycomb.
				JSONObject json = toJsonObject(data);
				String copyContent = null;
				if (json != null) {
					copyContent = json.optString("content");
				}
				if (StringUtils.isEmpty(copyContent)) {
					JSONObject errorMsg = buildResultJson(1, "content error");
					if (responseCallback != null && errorMsg != null) {
						responseCallback.onResult(errorMsg);
					}
					return;
				}
				if (VersionUtils.isHoneycombOrLater()) {
					android.content.ClipboardManager clip = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					ClipData clipData = ClipData.newPlainText(null, copyContent);
					clip.setPrimaryClip(clipData);
				} else {
					android.text.ClipboardManager clip = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					clip.setText(copyContent);
				}
				JSONObject successMsg = buildResultJson(0, "succ");
				if (responseCallback != null && successMsg != null) {
					responseCallback.onResult(successMsg);
				}
			}
		});

		// Loading comes last, so every client, listener and handler is in place before the first
		// request.
		mWebView.loadUrl(url);
	}
	
	/**
	 * A null text, such as no title received before progress 100, shows the fixed fallback name;
	 * an empty string is shown as empty.
	 */
	final void setTitleText(String text) {
		if (this.h5ToolbarTitle != null) {
			this.h5ToolbarTitle.setText(text == null ? "Nonolive" : text);
		}
	}

	@Override
	public final int getLayoutResId() {
		return R.layout.o;
	}

	@Override
	public final boolean supportsSmallWindow() {
		return false;
	}

	/**
	 * Answer the pending SslErrorHandler from the warning dialog's buttons; a null handler is
	 * ignored.
	 */
	private static void proceedSsl(SslErrorHandler handler) {
		if (handler != null) {
			handler.proceed();
		}
	}

	private static void cancelSsl(SslErrorHandler handler, DialogInterface dialogInterface) {
		if (handler != null) {
			handler.cancel();
		}
	}

	@Override
	public void onResume() {
		// Resumes the WebView paused in onPause and restarts the cookie sync started in onCreate.
		super.onResume();
		if (this.mWebView != null) {
			if (Build.VERSION.SDK_INT >= 11) {
				mWebView.onResume();
			}
			CookieSyncManager.getInstance().startSync();
		}
	}

	@Override
	public void onPause() {
		// sync() flushes cookies to storage as the screen leaves the foreground.
		super.onPause();
		if (this.mWebView != null && Build.VERSION.SDK_INT >= 11) {
			mWebView.onPause();
		}
		CookieSyncManager.getInstance().sync();
	}

	@Override
	public void onDestroy() {
		// JavaScript is turned off and the WebView is detached from the view tree before destroy.
		// Any dialogs still showing are then dismissed and dropped, so none outlives the activity
		// window.
		if (this.mWebView != null) {
			mWebView.getSettings().setJavaScriptEnabled(false);
			if (mWebView.getParent() instanceof ViewGroup) {
				((ViewGroup) mWebView.getParent()).removeView(mWebView);
			}
			mWebView.destroy();
		}
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		if (commonDialog != null && commonDialog.isShowing()) {
			commonDialog.dismiss();
			commonDialog = null;
		}
		if (pendingDialog != null && pendingDialog.isShowing()) {
			pendingDialog.dismiss();
			pendingDialog = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed here and routed through goBackOrFinish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBackOrFinish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Finishes on a second press within 400 ms, when there is no WebView or no history, or when
	 * historyEnabled is false. Otherwise it steps back and sets goingBack. For example, presses at
	 * 1000 ms and 1300 ms differ by 300 < 400, so the second one closes the screen even with
	 * history left.
	 */
	final void goBackOrFinish() {
		final long current = System.currentTimeMillis();
		final boolean doubleClick = (current - lastBackTime < 400);
		lastBackTime = current;
		if (doubleClick || this.mWebView == null || !mWebView.canGoBack() || !historyEnabled) {
			finish();
		} else {
			goingBack = true;
			mWebView.goBack();
		}
	}

	/**
	 * Wraps the analytics query string as code 0 with body.nonopara. Any exception gives code 1
	 * with its message, or an empty message when the exception has none.
	 */
	final JSONObject buildNonoparaResult() {
		JSONObject jsonObject = null;
		try {
			String nonopara = AnalyticsParams.getQueryString(this);

			JSONObject json = new JSONObject();
			json.put("nonopara", nonopara);

			jsonObject = new JSONObject();
			jsonObject.put("code", 0);
			jsonObject.put("body", json);

		} catch (Exception e) {
			e.printStackTrace();
			String message = e.getMessage() == null? "" : e.getMessage();
			try {
				jsonObject = new JSONObject();
				jsonObject.put("code", 1);
				jsonObject.put("message", message);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return jsonObject;
	}

	/**
	 * Returns null when data is neither a JSONObject nor a parseable JSON string. Each top-level
	 * value is read with optString, so numbers and nested objects become their text. For example,
	 * {"b":2,"a":"x"} yields the entries a=x and b=2 before computeSignature.
	 */
	private static JSONObject signParams(Object data) {
		JSONObject jsonObject = null;
		try {
			JSONObject tmpJson = toJsonObject(data);
			if (tmpJson != null) {

				SortedMap sortedMap = new SortedMap();
				Iterator<String> iterator = tmpJson.keys(); // is not sorted
				while (iterator.hasNext()) {
					String key = iterator.next();
					sortedMap.put(key, tmpJson.optString(key));
				}

				String sign = ProtocolBase.computeSignature(sortedMap);
				JSONObject json = new JSONObject();
				json.put("sign", sign);

				jsonObject = new JSONObject();
				jsonObject.put("code", 0);
				jsonObject.put("body", json);

			}
		} catch (Exception e) {
			e.printStackTrace();
			String message = e.getMessage() == null? "" : e.getMessage();
			try {
				jsonObject = new JSONObject();
				jsonObject.put("code", 1);
				jsonObject.put("message", message);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return jsonObject;
	}

	/**
	 * One dialog is created and reused; a call while it is showing does nothing.
	 */
	final void showLoadingDialog() {
		if (loadingDialog == null) {
			loadingDialog = new ProgressDialog(this);
			loadingDialog.setMessage(getString(R.string.br));
		}
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	/**
	 * Uses the key msg, while buildErrorJson and the other builders use message; only
	 * copy_to_clipboard replies use this form.
	 */
	static JSONObject buildResultJson(int code, String msg) {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			jsonObject.put("code", code);
			jsonObject.put("msg", msg);
		} catch (Exception e) {
			jsonObject = null;
		}
		return jsonObject;
	}

	/**
	 * With no logged-in user, opens the login dialog with an empty argument and returns false, so
	 * callers skip their navigation.
	 */
	final boolean ensureLoggedIn() {
		if (!UserSession.isLoggedIn()) {
			showLoginDialog("");
			return false;
		}
		return true;
	}

	/**
	 * A JSONObject is returned as is and a String is parsed; anything else, including null or
	 * unparseable text, yields null.
	 */
	private static JSONObject toJsonObject(Object data) {
		if (data instanceof JSONObject) {
			return (JSONObject) data;
		}
		JSONObject json = null;
		if (data instanceof String) {
			try {
				json = new JSONObject((String) data);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return json;
	}

	/**
	 * If serializing or parsing throws, the result is null. For example, a null currentUser
	 * serializes to "null", which JSONObject rejects. The user.current handler then replies with
	 * code 1.
	 */
	static JSONObject buildLoginUserInfo() {
		JSONObject jsonObject = null;
		try {
			String guid = GuestSession.GuestSessionHolder.getInstance().getGuestId();
			String guestName = GuestSession.GuestSessionHolder.getInstance().getGuestName();
			String userString = new Gson().toJson(UserSession.currentUser);
			JSONObject json = new JSONObject(userString);
			json.put("platform", "android");
			json.put("guest_id", guid);
			json.put("guestname", guestName);

			jsonObject = new JSONObject();
			jsonObject.put("code", 0);
			jsonObject.put("body", json);
		} catch (Exception e) {
			jsonObject = null;
		}
		return jsonObject;
	}

	/**
	 * Returns null unless both guest id and guest name are non-empty, which the user.current
	 * handler turns into code 2.
	 */
	static JSONObject buildGuestUserInfo() {
		String guid = GuestSession.GuestSessionHolder.getInstance().getGuestId();
		String guestName = GuestSession.GuestSessionHolder.getInstance().getGuestName();
		if (TextUtils.isEmpty(guid) || TextUtils.isEmpty(guestName)) {
			return null;
		}

		JSONObject jsonObject = null;
		try {
			JSONObject json = new JSONObject();
			json.put("platform", "android");
			json.put("guest_id", guid);
			json.put("guestname", guestName);

			jsonObject = new JSONObject();
			jsonObject.put("code", 0);
			jsonObject.put("body", json);
		} catch (Exception e) {
			jsonObject = null;
		}
		return jsonObject;
	}

	/**
	 * Same shape as buildResultJson, but the text goes under the key message.
	 */
	static JSONObject buildErrorJson(int code, String msg) {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			jsonObject.put("code", code);
			jsonObject.put("message", msg);
		} catch (Exception e) {
			jsonObject = null;
		}
		return jsonObject;
	}

	final boolean isRefreshEnabled() {
		// Only the exact value "1" enables refresh; an absent flag disables it.
		return "1".equals(this.refreshFlag);
	}

	/** Whether the page now shown is the app's own (its H5 server or nonolive.com): only it gets the sign, nonopara and user. */
	private boolean isTrustedPage() {
		// String.valueOf turns a null URL into "null", which parses with no host, so the check
		// fails before any page has loaded. The endsWith check also lets every subdomain of the
		// fixed host through.
		String host = Uri.parse(String.valueOf(mWebView.getUrl())).getHost();
		return host != null && (host.equals(Uri.parse(ServerUrls.getH5SvrUrl()).getHost())
				|| "nonolive.com".equals(host) || host.endsWith(".nonolive.com"));
	}

	private boolean isTitleBarVisible() {
		// The bar shows unless __header is exactly "0"; an absent flag means visible.
		return !"0".equals(this.headerFlag);
	}

	final int getProgressMode() {
		int loadingType = 2; //0 page loading; 1 dialog loading; 2 titleProgressBar
		// A non-numeric flag keeps mode 2. Any parsed number is returned, even one no mode uses;
		// for example, "5" shows no indicator.
		if (StringUtils.isNotEmpty(this.loadingFlag)) {
			try {
				loadingType = Integer.parseInt(this.loadingFlag);
			} catch (Exception ignore) {
				ignore.printStackTrace();
			}
		}
		return loadingType;
	}

	/**
	 * Falls back to #f2f2f2 when __bgColor is absent or Color.parseColor rejects it. A literal #
	 * in the launch URL would start the fragment, so the color has to arrive encoded as %23.
	 */
	private int getBackgroundColor() {
		int color = Color.parseColor("#f2f2f2");
		if (StringUtils.isNotEmpty(backgroundColorText)) {
			try {
				color = Color.parseColor(backgroundColorText);
			}catch (Exception e){
				e.printStackTrace();
				color = Color.parseColor("#f2f2f2");
			}
		}
		return color;
	}

	/**
	 * Only index 0 equal to "1" counts as transparent; for example, "1,0" starts transparent and
	 * "0" or an absent flag starts opaque.
	 */
	final boolean isHeaderTransparent() {
		String s = "0";
		if (StringUtils.isNotEmpty(headerTransparency)) {
			String[] values = headerTransparency.split(",");
			if (values.length > 0) {
				s = values[0];
			}
		}
		return "1".equals(s);
	}

	/**
	 * Index 1 is used when it is present and non-empty; otherwise the start value is used. So "1"
	 * alone stays transparent after scrolling, and the scroll listener then does nothing.
	 */
	final boolean isTransparentAfterScroll() {
		String s = "";
		if (StringUtils.isNotEmpty(headerTransparency)) {
			String[] values = headerTransparency.split(",");
			if (values.length > 1) {
				s = values[1];
			}
		}
		if (TextUtils.isEmpty(s)) {
			return isHeaderTransparent();
		} else {
			return "1".equals(s);
		}
	}

	/**
	 * Index 0 "0" gives color 0, which is fully transparent, and "w" gives -1, which is opaque
	 * white. Any other value gives the dark grey, as does an absent flag.
	 */
	final int getTitleTextColor() {
		int textColor = Color.parseColor("#ff262626");
		if (StringUtils.isNotEmpty(headerTextStyle)) {
			String[] values = headerTextStyle.split(",");
			if (values.length > 0) {
				if ("0".equals(values[0])) {
					textColor = 0;
				} else if ("w".equals(values[0])) {
					textColor = -1;
				} else if ("b".equals(values[0])) {
					textColor = Color.parseColor("#ff262626");
				} else {
					textColor = Color.parseColor("#ff262626");
				}
			}
		}
		return textColor;
	}

	/**
	 * Only index 0 "w" selects the alternate icon; "b", other values and an absent flag keep the
	 * default.
	 */
	final int getBackIconRes() {
		int iconResId = R.drawable.n5;
		if (StringUtils.isNotEmpty(iconColorStyle)) {
			String[] values = iconColorStyle.split(",");
			if (values.length > 0) {
				if ("w".equals(values[0])) {
					iconResId = R.drawable.n6;
				} else if ("b".equals(values[0])) {
					iconResId = R.drawable.n5;
				}
			}
		}
		return iconResId;
	}

}
