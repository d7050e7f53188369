/*
 * Handles weekly sign-in calls against the cloud server: fetching the week's check-in state,
 * fetching the reward list, and signing in. Each method returns silently when the base URL is
 * empty, sends signed params, and reports through one success and one error event code.
 */
package tornevel;

import android.text.TextUtils;

import com.ixvivel.android.common.base.EventWrapper;
import com.ixvivel.android.protocols.base.ResultEntity;
import com.ixvivel.android.protocols.base.SortedMap;
import com.ixvivel.android.protocols.entity.SignRewardList;
import com.ixvivel.android.protocols.entity.WeekCheckInInfoEntity;

public final class SignInApi extends ProtocolBase {

    /**
     * 周签到信息
     * */
    public final void fetchWeekSignInfo(int userId) {
        String baseUrl = ServerUrls.getCloudAcsvrUrl();
        if (TextUtils.isEmpty(baseUrl)) {
            return;
        }

        SortedMap params = new SortedMap();
        params.put("user_id", String.valueOf(userId));

        String url = baseUrl + "/nonolive/gappserv/task/signInfoV2";
        this.sendSigned(url, params, new ProtocolCallback() {
            @Override
            public void onError(ApiError apiError) {
                postError(45240, apiError);
            }

            @Override
            public void onSuccess(ResultEntity resultEntity) {
                // The parsed entity is posted without a null check, so listeners of 45239 receive
                // whatever fromJson returns.
                WeekCheckInInfoEntity weekCheckInInfoEntity = fromJson(resultEntity.getBody(),
                        WeekCheckInInfoEntity.class);
                postEvent(new EventWrapper(45239, weekCheckInInfoEntity));
            }
        });
    }

    /**
     * 签到奖励列表
     * */
    public final void fetchSignRewardList() {
        String baseUrl = ServerUrls.getCloudAcsvrUrl();
        if (TextUtils.isEmpty(baseUrl)) {
            return;
        }

        // Sends no extra params, so the reward list request carries no user id.
        SortedMap params = new SortedMap();
        String url = baseUrl + "/nonolive/gappserv/task/signRewardV2";
        this.sendSigned(url, params, new ProtocolCallback() {
            @Override
            public void onError(ApiError apiError) {
                postError(45242, apiError);
            }

            @Override
            public void onSuccess(ResultEntity resultEntity) {
                SignRewardList signRewardList = fromJson(resultEntity.getBody(),
                        SignRewardList.class);
                postEvent(new EventWrapper(45241, signRewardList));
            }
        });
    }

    /**
     * 周签到
     * */
    public final void signIn(int userId, String accessToken) {
        String baseUrl = ServerUrls.getCloudAcsvrUrl();

        if (TextUtils.isEmpty(baseUrl)) {
            return;
        }

        SortedMap params = new SortedMap();
        params.put("user_id", String.valueOf(userId));
        // The access token goes in the signed params alongside user_id; success posts only a code,
        // with no response body.
        params.put("accessToken", accessToken);
        String url = baseUrl + "/nonolive/gappserv/task/signV2";
        this.sendSigned(url, params, new ProtocolCallback() {
            @Override
            public void onError(ApiError apiError) {
                postError(45244, apiError);
            }

            @Override
            public void onSuccess(ResultEntity resultEntity) {
                postCode(45243);
            }
        });
    }
}
