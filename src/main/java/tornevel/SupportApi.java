/*
 * Sends support requests to the cloud server: submitting feedback, reporting a user, and checking
 * for an app update. Each returns silently when the base URL is empty and publishes results as
 * event codes. Feedback goes through submitFeedbackInternal, which builds a JSON body with device
 * details. The report and version check send signed params.
 */
package tornevel;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixvivel.android.common.base.EventWrapper;
import com.ixvivel.android.protocols.base.ResultEntity;
import com.ixvivel.android.protocols.base.SortedMap;
import com.ixvivel.android.protocols.entity.FeedbackV2Entity;
import com.ixvivel.android.protocols.entity.VersionCheckEntity;

public final class SupportApi extends ProtocolBase {

    public final void submitFeedback(int type, String source, String uid, String feedback) {
        // The arguments are reordered here: source moves to the last position to match
        // submitFeedbackInternal's signature.
        submitFeedbackInternal(type, uid, feedback, source, new FeedbackCallback() {

            @Override
            public void onFeedbackSuccess() {
                postCode(45103);
            }

            @Override
            public void onFeedbackError(ApiError apiError) {
                postError(45104, apiError);
            }
        });
    }

    private void submitFeedbackInternal(int type, String uid, String feedback, String source, final FeedbackCallback callback) {
        String baseUrl = ServerUrls.getCloudAcsvrUrl();
        if (TextUtils.isEmpty(baseUrl)) {
            return;
        }
        // OS version, model and network type are read at send time. The platform is fixed to
        // "android", the app version to "7.0.0", and the fourth constructor argument is null.
        DeviceInfo deviceInfo = new DeviceInfo(SdkManager.getContext());
        String osVersion = DeviceInfo.getOsVersion();
        String deviceModel = DeviceInfo.getDeviceModel();
        String networkType = deviceInfo.getNetworkType();
        FeedbackV2Entity feedbackV2Entity = new FeedbackV2Entity(String.valueOf(type), uid, feedback, null, "android",
                osVersion, deviceModel, "7.0.0", networkType, source);
        // Gson serialises the entity, and the JSON is posted as a raw body rather than as form
        // params.
        Gson gson = new Gson();
        String json = gson.toJson(feedbackV2Entity);
        String url = baseUrl + "/nonolive/gappserv/feedback/submit";

        this.sendRaw(url, json, new ProtocolCallback() {
            @Override
            public void onSuccess(ResultEntity resultEntity) {
                // callback is invoked on both outcomes without a null check, so it must be
                // non-null.
                callback.onFeedbackSuccess();
            }

            @Override
            public void onError(ApiError apiError) {
                callback.onFeedbackError(apiError);
            }
        });
    }

    public final void reportUser(int userId, int reportUserId, String reportType) {
        String baseUrl = ServerUrls.getCloudAcsvrUrl();

        if (TextUtils.isEmpty(baseUrl)) {
            return;
        }

        SortedMap params = new SortedMap();
        params.put("user_id", String.valueOf(userId));
        params.put("report_user_id", String.valueOf(reportUserId));
        // category is always "host" and reportType is passed through as given; success posts the
        // raw response body.
        params.put("category", "host");
        params.put("report_type", reportType);
        String url = baseUrl + "/nonolive/appserv/report/create";
        this.sendSigned(url, params, new ProtocolCallback() {
            @Override
            public void onError(ApiError apiError) {
                postError(45102, apiError);
            }

            @Override
            public void onSuccess(ResultEntity resultEntity) {
                postEvent(new EventWrapper(45101, resultEntity.getBody()));
            }
        });
    }

    public final void checkAppVersion() {
        String baseUrl = ServerUrls.getCloudAcsvrUrl();

        if (TextUtils.isEmpty(baseUrl)) {
            return;
        }

        DeviceInfo deviceInfo = new DeviceInfo(SdkManager.getContext());

        SortedMap params = new SortedMap();
        // The current version sent is the fixed string "7.0.0", the same value used in feedback.
        params.put("cur_ver", "7.0.0");

        String url = baseUrl + "/nonolive/appserv/appVersion/check";
        this.sendSigned(url, params, new ProtocolCallback() {
            @Override
            public void onError(ApiError apiError) {
                postError(45100, apiError);
            }

            @Override
            public void onSuccess(ResultEntity resultEntity) {
                VersionCheckEntity versionCheckEntity = fromJson(resultEntity.getBody(),
                        VersionCheckEntity.class);
                postEvent(new EventWrapper(45099, versionCheckEntity));
            }
        });
    }

    /**
     * Lets submitFeedbackInternal report to its caller; submitFeedback turns the two outcomes into
     * events 45103 and 45104.
     */
    public interface FeedbackCallback {
        void onFeedbackSuccess();
        void onFeedbackError(ApiError apiError);
    }
}
