/*
 * Wraps three signed calls to the app server, each built on the cloud base URL from ServerUrls and
 * sent through sendSigned. initGuest and fetchBadges report their outcome as EventWrapper events
 * through postEvent and return silently when the base URL is empty. fetchConfig instead hands the
 * raw result to the caller's callback. initGuest also writes the guest identity and H5 language
 * list into GuestSession and preferences before it announces success.
 */
package tornevel;

import android.text.TextUtils;

import com.ixvivel.android.common.base.EventWrapper;
import com.ixvivel.android.protocols.base.ResultEntity;
import com.ixvivel.android.protocols.base.SortedMap;
import com.ixvivel.android.protocols.entity.AppInitEntity;
import com.ixvivel.android.protocols.entity.BadgesEntity;

/**
 * App Server相关接口调用
 */
public final class AppApi extends ProtocolBase {

    /**
     * This only delegates to initGuest.
     */
    public void startGuestInit() {
        initGuest();
    }

    /**
     * Collects device identifiers, the channel and an idle-mode flag, and posts them to the guest
     * init endpoint. On success it fills GuestSession and preferences and then posts event 45095;
     * every failure path posts event 45096 instead.
     */
    public void initGuest() {
        String baseUrl = ServerUrls.getCloudAcsvrUrl();
        // Without a base URL nothing is sent and no event is posted, so listeners waiting for
        // 45095 or 45096 get neither.
        if (TextUtils.isEmpty(baseUrl)) {
            return;
        }

        DeviceInfo info = new DeviceInfo(SdkManager.getContext());
        String nnid4 = info.getAndroidId();
        String channel = DistributionChannel.getChannel(SdkManager.getContext());
        String gsfAndroidId = info.getGsfAndroidId();
        String pseduoId = DeviceInfo.getDeviceUuid();
        // f_start is "1" while GlobalState.isModeIdle() is true and "0" otherwise.
        String fStart = GlobalState.isModeIdle() ? "1" : "0";

        SortedMap params = new SortedMap();
        params.put("nnid4", nnid4);
        params.put("channel", channel);
        params.put("gsf_id", gsfAndroidId);
        params.put("pseduo_id", pseduoId);
        params.put("app_version", "7.0.0");
        params.put("FCM_id", "");
        params.put("f_start", fStart);

        // These four flags are always sent as the constant "0".
        params.put("is_virt", "0");
        params.put("is_virtapp", "0");
        params.put("is_root", "0");
        params.put("is_hook", "0");

        // refresh is a constant false, so the success event and the failure event both carry arg1
        // = 0.
        final boolean refresh = false;
        String json = AnalyticsParams.getQueryString(SdkManager.getContext());
        params.put("nonopara", json);
        String url = baseUrl + "/nonolive/appserv/guest/init";
        this.sendSigned(url, params, new ProtocolCallback() {
            @Override
            public void onError(final ApiError error) {
                postFailure(error);
            }

            @Override
            public void onSuccess(ResultEntity result) {
                // A body that yields no AppInitEntity is turned into a failure event carrying
                // ApiError(-1, "").
                AppInitEntity entity = fromJson(result.getBody(), AppInitEntity.class);
                if (entity != null) {
                    final GuestSession ses = GuestSession.GuestSessionHolder.getInstance();
                    // Guest id and name are written only when the session has no id yet, so a
                    // repeated init keeps the first guest identity; each is saved to preferences
                    // with null turned into an empty string.
                    if (TextUtils.isEmpty(ses.getGuestId())) {
                        ses.guestId = entity.guest_id;
                        SpHelper.putPreference(SdkManager.getContext(),
                                "APP_INIT_GUEST_ID",
                                GuestSession.nullToEmpty(ses.guestId));
                        ses.guestName = entity.guestname;
                        SpHelper.putPreference(SdkManager.getContext(),
                                "APP_INIT_GUEST_NAME",
                                GuestSession.nullToEmpty(ses.guestName));
                    }
                    ses.h5Languages = entity.i18n;
                    // Joins the languages with commas and drops the trailing one, e.g. [en, th]
                    // becomes "en,th"; a null or empty list stores "", overwriting any earlier
                    // value.
                    StringBuilder languages = new StringBuilder();
                    if (ses.h5Languages != null && ses.h5Languages.size() > 0) {
                        for (String language : ses.h5Languages) {
                            languages.append(language).append(",");
                        }
                        languages.deleteCharAt(languages.length()-1);
                    }
                    SpHelper.putPreference(SdkManager.getContext(),
                            "APP_INIT_PROTOCOL_H5_I18N",
                            languages.toString());

                    // The success event is posted only after the session and preferences are
                    // updated, so listeners can read the new values at once.
                    EventWrapper<ResultEntity> event =
                            new EventWrapper<>(45095);
                    event.arg1 = refresh ? 1 : 0;
                    postEvent(event);

                } else {
                    postFailure(new ApiError(-1, ""));
                }
            }

            private void postFailure(ApiError error) {
                EventWrapper<ApiError> event =
                        new EventWrapper<>(45096, error);
                event.arg1 = refresh ? 1 : 0;
                postEvent(event);
            }
        });
    }

    /**
     * Unlike initGuest, an empty base URL is reported to the caller as ApiError(-1, "url
     * isEmpty"); otherwise the caller's callback receives the signed request's result unchanged.
     */
    public void fetchConfig(final ProtocolCallback callback) {
        String baseUrl = ServerUrls.getCloudAcsvrUrl();
        if (TextUtils.isEmpty(baseUrl)) {
            callback.onError(new ApiError(-1, "url isEmpty"));
            return;
        }

        String url = baseUrl + "/nonolive/appserv/configure/find";
        SortedMap params = new SortedMap();
        String json = AnalyticsParams.getQueryString(SdkManager.getContext());
        params.put("nonopara", json);
        this.sendSigned(url, params, callback);
    }

    public void fetchBadges() {
        String baseUrl = ServerUrls.getCloudAcsvrUrl();
        if (TextUtils.isEmpty(baseUrl)) {
            return;
        }

        final String url = baseUrl + "/nonolive/appserv/badge/get";

        // No parameters are sent; the parsed BadgesEntity is posted under 45221 without a null
        // check, and errors go out through postError with 45222.
        this.sendSigned(url, (SortedMap) null, new ProtocolCallback() {
            @Override
            public void onError(final ApiError error) {
                postError(45222, error);
            }

            @Override
            public void onSuccess(final ResultEntity result) {
                BadgesEntity entity = fromJson(result.getBody(), BadgesEntity.class);

                postEvent(new EventWrapper(45221, entity));
            }
        });
    }
}
