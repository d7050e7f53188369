/*
 * Wraps the live-room HTTP endpoints. Each public method reads the base URL from ServerUrls and
 * returns without any callback or event when it is empty. Otherwise it fills a SortedMap, or a
 * JSON string for the two pay-room calls, and hands it to sendSigned or sendRaw with an anonymous
 * ProtocolCallback. That callback parses the body with fromJson into the matching entity and
 * delivers it either to a caller-supplied callback interface or through postEvent/postError with a
 * numeric code; for each event-posting method the error code is its success code plus one.
 * enterStudio also rewrites the shared GiftListManager singleton, so its gift lists follow the
 * most recent enter-studio reply.
 */
package tornevel;

import android.os.Build;
import android.text.TextUtils;

import com.ixvivel.android.common.base.EventWrapper;
import com.ixvivel.android.global.ConfigManager;
import com.ixvivel.android.protocols.base.ResultEntity;
import com.ixvivel.android.protocols.base.SortedMap;
import com.ixvivel.android.protocols.entity.AddWatchTimesEntity;
import com.ixvivel.android.protocols.entity.CateSocketServerEntity;
import com.ixvivel.android.protocols.entity.FamilyRankList;
import com.ixvivel.android.protocols.entity.GiftList;
import com.ixvivel.android.protocols.entity.GiftPackListV2;
import com.ixvivel.android.protocols.entity.GiftRankList;
import com.ixvivel.android.protocols.entity.LightUpList;
import com.ixvivel.android.protocols.entity.LiveDataEntity;
import com.ixvivel.android.protocols.entity.LiveEnterStudioEntity;
import com.ixvivel.android.protocols.entity.LiveServerEntity;
import com.ixvivel.android.protocols.entity.PayRoomResultEntity;
import com.ixvivel.android.protocols.entity.RankEntity;
import com.ixvivel.android.protocols.entity.UserList;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields of its own; each anonymous callback captures the final arguments of its own call,
 * such as roomId, userId or callback, so replies to overlapping requests stay tied to the request
 * that made them.
 */
public final class LiveApiClient extends ProtocolBase {

    // FETCH LIVE SERVER
    public final void fetchLiveServer(final int roomId, final LiveServerCallback callback) {
        // Every method begins with this guard: with no base URL configured it returns silently, so
        // neither the caller's callback nor any event fires, and a caller waiting on a result gets
        // nothing.
        final String cloudAcsvrUrl = ServerUrls.getCloudAcsvrUrl();
        if (TextUtils.isEmpty(cloudAcsvrUrl)){
            return;
        }

        final String deviceId = new DeviceInfo(SdkManager.getContext()).getAndroidId();
        final SortedMap sortedMap = new SortedMap();
        sortedMap.put("live_server_type", "play");
        sortedMap.put("os_platform", "android");
        sortedMap.put("os_version", Build.VERSION.RELEASE);
        // The room id travels under the key user_id, alongside a fixed play server type and the
        // running Android release.
        sortedMap.put("user_id", String.valueOf(roomId));

        String url = cloudAcsvrUrl + "/nonolive/gappserv/live/liveserver";
        sendSigned(url, sortedMap, new ProtocolCallback() {
            @Override
            public void onSuccess(ResultEntity result) {
                // Where fromJson yields null nothing is stamped, but null is still forwarded to
                // callback.onSuccess; a non-null result gets roomId so the receiver can tell which
                // room an asynchronous reply belongs to.
                final LiveServerEntity response = fromJson(result.getBody(), LiveServerEntity.class);
                if (response != null) {
                    response.roomId = roomId;
                }
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }

            // The ApiError is tagged with roomId but is not passed on.
            @Override
            public void onError(ApiError error) {
                if (error != null) {
                    error.data = roomId;
                }
                if (callback != null) {
                    // The caller learns only that the lookup failed; no error code or message
                    // reaches it.
                    callback.onFailure();
                }
            }
        });
    }

    // LIVE DATA
    public final void fetchLiveData(final int userId) {
        final String cloudAcsvrUrl = ServerUrls.getCloudAcsvrUrl();
        if (TextUtils.isEmpty(cloudAcsvrUrl)){
            return;
        }
        final SortedMap sortedMap = new SortedMap();
        sortedMap.put("user_id", String.valueOf(userId));
        String url = cloudAcsvrUrl + "/nonolive/gappserv/live/livedata";
        sendSigned(url, sortedMap, new ProtocolCallback() {
            @Override
            public void onSuccess(ResultEntity result) {
                // Unlike fetchLiveServer, results go to the event bus rather than a callback: code
                // 45223 carries the entity, stamped with userId in its roomId field when non-null,
                // and is posted even when the entity is null.
                final LiveDataEntity response = fromJson(result.getBody(), LiveDataEntity.class);
                if (response != null) {
                    response.roomId = userId;
                }
                postEvent(new EventWrapper(45223, response));
            }

            @Override
            public void onError(ApiError error) {
                // Tags the error with userId so a listener for 45224 can match the failure to the
                // request that caused it.
                if (error != null) {
                    error.data = userId;
                }
                postError(45224, error);
            }
        });
    }

    // ENTER STUDIO
    public final void enterStudio(final int userId) {
        final String cloudAcsvrUrl = ServerUrls.getCloudAcsvrUrl();
        if (TextUtils.isEmpty(cloudAcsvrUrl)){
            return;
        }

        final SortedMap sortedMap = new SortedMap();
        sortedMap.put("user_id", String.valueOf(userId));
        // pay_user is "1" only when a user is logged in and the ExpiryTimer holder reports active;
        // for example a logged-in user with an inactive timer, or a logged-out user, sends "0".
        if (UserSession.isLoggedIn() && ExpiryTimer.Holder.get().isActive()) {
            sortedMap.put("pay_user", "1");
        } else {
            sortedMap.put("pay_user", "0");
        }
        String url = cloudAcsvrUrl + "/nonolive/gappserv/live/enterstudio";
        sendSigned(url, sortedMap, new ProtocolCallback() {
            @Override
            public void onSuccess(ResultEntity result) {
                // On a parsed reply the shared GiftListManager is cleared first and then refilled
                // from ext, so gifts from an earlier room never remain alongside this one.
                final LiveEnterStudioEntity response = fromJson(result.getBody(), LiveEnterStudioEntity.class);
                if (response != null) {
                    final List<GiftList.GiftBean> specialGiftList;
                    final List<Integer> supportFaceGiftList;
                    // A missing ext is treated as two absent lists, which leaves the manager
                    // cleared and empty.
                    if (response.ext != null) {
                        specialGiftList = response.ext.special_gift_list;
                        supportFaceGiftList = response.ext.support_face_gift_list;
                    } else {
                        specialGiftList = null;
                        supportFaceGiftList = null;
                    }
                    final GiftListManager giftListManager = GiftListManager.InstanceHolder.getInstance();
                    giftListManager.clear();
                    // Null or empty lists are skipped; addAll appends to the lists that were just
                    // cleared, so the manager ends up holding exactly what this reply sent.
                    if (specialGiftList != null && specialGiftList.size() > 0) {
                        giftListManager.giftBeans.addAll(specialGiftList);
                    }
                    if (supportFaceGiftList != null && supportFaceGiftList.size() > 0) {
                        giftListManager.giftIds.addAll(supportFaceGiftList);
                    }
                } else {
                    // A null response also clears the lists, and the null entity is still posted
                    // with 45316 below.
                    GiftListManager.InstanceHolder.getInstance().clear();
                }
                postEvent(new EventWrapper(45316, response));
            }

            @Override
            public void onError(ApiError error) {
                if (error != null) {
                    error.data = userId;
                }
                // Clearing on failure as well keeps the manager from holding the previous room's
                // gifts after a failed enter.
                GiftListManager.InstanceHolder.getInstance().clear();
                // 45317 is posted for every failure; codes 1500 and 1000 additionally post 24585
                // or 24586 after it. Any other code, or a null error, posts only 45317.
                postError(45317, error);
                if (error != null && error.code == 1500) {
                    postError(24585, error);
                } else if (error != null && error.code == 1000) {
                    postError(24586, error);
                }
            }
        });
    }

    // FETCH GIFT LIST
    public final void fetchGiftList(final GiftListCallback callback) {
        final String cloudAcsvrUrl = ServerUrls.getCloudAcsvrUrl();
        if (TextUtils.isEmpty(cloudAcsvrUrl)) {
            return;
        }
        final String url = cloudAcsvrUrl + "/nonolive/gappserv/gift/find";

        // Device details go into the request: memory as total and available joined by a slash with
        // every space removed, so "4 GB" and "2 GB" become "4GB/2GB", the first element of the
        // getCpuInfo array, and the screen info with "*" passed to getScreenInfo.
        final DeviceInfo deviceInfo = new DeviceInfo(SdkManager.getContext());
        String memory = deviceInfo.getTotalMemory() + "/" + deviceInfo.getAvailableMemory();
        memory = memory.replace(" ", "");
        final String cpu = DeviceInfo.getCpuInfo()[0];
        final String resolution = deviceInfo.getScreenInfo("*");

        final SortedMap sortedMap = new SortedMap();
        sortedMap.put("memory", memory);
        sortedMap.put("cpu", cpu);
        sortedMap.put("resolution", resolution);
        sortedMap.put("effect_feature", "3");
        sendSigned(url, sortedMap, new ProtocolCallback() {
            @Override
            public void onError(ApiError error) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onSuccess(ResultEntity result) {
                // The parsed list is passed on without a null check.
                final GiftList response = fromJson(result.getBody(), GiftList.class);
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }
        });
    }

    // FETCH GIFT RANK
    public final void fetchGiftRank(final int userId, final int page) {
        final String cloudAcsvrUrl = ServerUrls.getCloudAcsvrUrl();
        if (TextUtils.isEmpty(cloudAcsvrUrl)){
            return;
        }

        final SortedMap sortedMap = new SortedMap();
        sortedMap.put("user_id", String.valueOf(userId));
        // type "1" here and "0" in fetchGiftSendRank request the two variants of the same
        // gift/rank endpoint, each asking for 100 rows per page.
        sortedMap.put("type", "1");
        sortedMap.put("page", String.valueOf(page));
        sortedMap.put("limit", "100");

        String url = cloudAcsvrUrl + "/nonolive/appserv/gift/rank";
        sendSigned(url, sortedMap, new ProtocolCallback() {
            @Override
            public void onSuccess(ResultEntity result) {
                final RankEntity response = fromJson(result.getBody(), RankEntity.class);
                // Posts 45217 or 45218; fetchGiftSendRank posts 45219 or 45220 for the same
                // endpoint, so listeners tell the two apart only by code.
                postEvent(new EventWrapper(45217, response));
            }

            @Override
            public void onError(ApiError error) {
                postError(45218, error);
            }
        });
    }

    // FETCH LOCATION GIFT RANK - WEEK: GIFT-SEND TYPE
    public final void fetchLocationSendWeekRank(final int page) {
        final String cloudAcsvrUrl = ServerUrls.getCloudAcsvrUrl();
        if (TextUtils.isEmpty(cloudAcsvrUrl)){
            return;
        }

        final SortedMap sortedMap = new SortedMap();
        // The four location rank methods share one endpoint and differ only in rank_type, type and
        // event pair: send-week posts 45305, send-day 45303, receive-day 45301 and receive-week
        // 45299, each with its error code one higher.
        sortedMap.put("rank_type", "send");
        sortedMap.put("type", "week");
        sortedMap.put("page", String.valueOf(page));
        sortedMap.put("limit", "100");

        String url = cloudAcsvrUrl + "/nonolive/appserv/rank/locationGiftRank";
        sendSigned(url, sortedMap, new ProtocolCallback() {
            @Override
            public void onSuccess(ResultEntity result) {
                final GiftRankList response = fromJson(result.getBody(), GiftRankList.class);
                postEvent(new EventWrapper(45305, response));
            }

            @Override
            public void onError(ApiError error) {
                postError(45306, error);
            }
        });
    }

    // FETCH FAMILY RANK OF WEEK - DAY
    public final void fetchFamilyWeekRank(int familyId, int page) {
        final String cloudAcsvrUrl = ServerUrls.getCloudAcsvrUrl();
        if (TextUtils.isEmpty(cloudAcsvrUrl)){
            return;
        }

        final SortedMap sortedMap = new SortedMap();
        // A familyId of zero or below leaves family_id out of the request entirely rather than
        // sending "0" or a negative value.
        if (familyId > 0) {
            sortedMap.put("family_id", String.valueOf(familyId));
        }
        sortedMap.put("page", String.valueOf(page));
        sortedMap.put("limit", "100");

        String url = cloudAcsvrUrl + "/nonolive/appserv/family/familyWeekRank";
        sendSigned(url, sortedMap, new ProtocolCallback() {
            @Override
            public void onSuccess(ResultEntity result) {
                final FamilyRankList response = fromJson(result.getBody(), FamilyRankList.class);
                postEvent(new EventWrapper(45309, response));
            }

            @Override
            public void onError(ApiError error) {
                postError(45310, error);
            }
        });
    }

    /**
     * Same request as fetchFamilyWeekRank, including the family_id rule, but against
     * familyDayRank; results post as 45307 or 45308 instead of 45309 or 45310.
     */
    public final void fetchFamilyDayRank(int familyId, int page) {
        final String cloudAcsvrUrl = ServerUrls.getCloudAcsvrUrl();
        if (TextUtils.isEmpty(cloudAcsvrUrl)){
            return;
        }

        final SortedMap sortedMap = new SortedMap();
        if (familyId > 0) {
            sortedMap.put("family_id", String.valueOf(familyId));
        }
        sortedMap.put("page", String.valueOf(page));
        sortedMap.put("limit", "100");

        String url = cloudAcsvrUrl + "/nonolive/appserv/family/familyDayRank";
        sendSigned(url, sortedMap, new ProtocolCallback() {
            @Override
            public void onSuccess(ResultEntity result) {
                final FamilyRankList response = fromJson(result.getBody(), FamilyRankList.class);
                postEvent(new EventWrapper(45307, response));
            }

            @Override
            public void onError(ApiError error) {
                postError(45308, error);
            }
        });
    }

    // FETCH LOCATION GIFT RANK - DAY: GIFT-SEND TYPE
    public final void fetchLocationSendDayRank(final int page) {
        final String cloudAcsvrUrl = ServerUrls.getCloudAcsvrUrl();
        if (TextUtils.isEmpty(cloudAcsvrUrl)){
            return;
        }

        final SortedMap sortedMap = new SortedMap();
        sortedMap.put("rank_type", "send");
        sortedMap.put("type", "day");
        sortedMap.put("page", String.valueOf(page));
        sortedMap.put("limit", "100");

        String url = cloudAcsvrUrl + "/nonolive/appserv/rank/locationGiftRank";
        sendSigned(url, sortedMap, new ProtocolCallback() {
            @Override
            public void onSuccess(ResultEntity result) {
                final GiftRankList response = fromJson(result.getBody(), GiftRankList.class);
                postEvent(new EventWrapper(45303, response));
            }

            @Override
            public void onError(ApiError error) {
                postError(45304, error);
            }
        });
    }

    /**
     * The type "0" variant of the gift/rank request; see fetchGiftRank for type "1".
     */
    public final void fetchGiftSendRank(final int userId, final int page) {
        final String cloudAcsvrUrl = ServerUrls.getCloudAcsvrUrl();
        if (TextUtils.isEmpty(cloudAcsvrUrl)){
            return;
        }

        final SortedMap sortedMap = new SortedMap();
        sortedMap.put("user_id", String.valueOf(userId));
        sortedMap.put("type", "0");
        sortedMap.put("page", String.valueOf(page));
        sortedMap.put("limit", "100");

        String url = cloudAcsvrUrl + "/nonolive/appserv/gift/rank";
        sendSigned(url, sortedMap, new ProtocolCallback() {
            @Override
            public void onSuccess(ResultEntity result) {
                final RankEntity response = fromJson(result.getBody(), RankEntity.class);
                postEvent(new EventWrapper(45219, response));
            }

            @Override
            public void onError(ApiError error) {
                postError(45220, error);
            }
        });
    }

    // FETCH LOCATION GIFT RANK - DAY: GIFT-RECEIVE TYPE
    public final void fetchLocationReceiveDayRank(final int page) {
        final String cloudAcsvrUrl = ServerUrls.getCloudAcsvrUrl();
        if (TextUtils.isEmpty(cloudAcsvrUrl)){
            return;
        }

        final SortedMap sortedMap = new SortedMap();
        sortedMap.put("rank_type", "receive");
        sortedMap.put("type", "day");
        sortedMap.put("page", String.valueOf(page));
        sortedMap.put("limit", "100");

        String url = cloudAcsvrUrl + "/nonolive/appserv/rank/locationGiftRank";
        sendSigned(url, sortedMap, new ProtocolCallback() {
            @Override
            public void onSuccess(ResultEntity result) {
                final GiftRankList response = fromJson(result.getBody(), GiftRankList.class);
                postEvent(new EventWrapper(45301, response));
            }

            @Override
            public void onError(ApiError error) {
                postError(45302, error);
            }
        });
    }

    // FETCH LOCATION GIFT RANK - WEEK: GIFT-RECEIVE TYPE
    public final void fetchLocationReceiveWeekRank(final int page) {
        final String cloudAcsvrUrl = ServerUrls.getCloudAcsvrUrl();
        if (TextUtils.isEmpty(cloudAcsvrUrl)){
            return;
        }

        final SortedMap sortedMap = new SortedMap();
        sortedMap.put("rank_type", "receive");
        sortedMap.put("type", "week");
        sortedMap.put("page", String.valueOf(page));
        sortedMap.put("limit", "100");

        String url = cloudAcsvrUrl + "/nonolive/appserv/rank/locationGiftRank";
        sendSigned(url, sortedMap, new ProtocolCallback() {
            @Override
            public void onSuccess(ResultEntity result) {
                final GiftRankList response = fromJson(result.getBody(), GiftRankList.class);
                postEvent(new EventWrapper(45299, response));
            }

            @Override
            public void onError(ApiError error) {
                postError(45300, error);
            }
        });
    }

    // FETCH GIFT STATEMENT
    public final void fetchGiftStatement(final int receiveUserId, final String type, final int page) {
        // Shortcut with a limit of 100 and a null callback, which routes the reply to the event
        // bus as 45121 or 45122.
        fetchGiftStatementWithCallback(receiveUserId, type, page, 100, null);
    }

    /**
     * With a non-null callback the reply goes only to it and no event is posted, and failure
     * arrives as the no-argument onSuccess; type is put into the map exactly as given.
     */
    public final void fetchGiftStatementWithCallback(final int receiveUserId, final String type, final int page,
                                                     final int limit, final GiftRankCallback callback) {
        final String cloudAcsvrUrl = ServerUrls.getCloudAcsvrUrl();
        if (TextUtils.isEmpty(cloudAcsvrUrl)){
            return;
        }

        final SortedMap sortedMap = new SortedMap();
        sortedMap.put("receive_user_id", String.valueOf(receiveUserId));
        sortedMap.put("type", type);
        sortedMap.put("page", String.valueOf(page));
        sortedMap.put("limit", String.valueOf(limit));

        String url = cloudAcsvrUrl + "/nonolive/appserv/statement/gift";
        sendSigned(url, sortedMap, new ProtocolCallback() {
            @Override
            public void onSuccess(ResultEntity result) {
                final GiftRankList response = fromJson(result.getBody(), GiftRankList.class);
                if (callback != null) {
                    callback.onSuccess(response);
                } else {
                    postEvent(new EventWrapper(45121, response));
                }
            }

            @Override
            public void onError(ApiError error) {
                if (callback != null) {
                    callback.onSuccess();
                } else {
                    postError(45122, error);
                }
            }
        });
    }

    // addAppOpenTimes
    public final void addAppOpenTimes(final String accessToken, final int anchorId, final long costTime) {
        final String cloudAcsvrUrl = ServerUrls.getCloudAcsvrUrl();
        if (TextUtils.isEmpty(cloudAcsvrUrl)){
            return;
        }

        final SortedMap sortedMap = new SortedMap();
        // The anchorId goes out as user_id and costTime as times; the token is an ordinary map
        // parameter named accessToken, unlike the access_token JSON key in the pay-room calls.
        sortedMap.put("user_id", String.valueOf(anchorId));
        sortedMap.put("times", String.valueOf(costTime));
        sortedMap.put("accessToken", accessToken);

        String url = cloudAcsvrUrl + "/nonolive/gappserv/user/addAppOpenTimesV2";
        sendSigned(url, sortedMap, new ProtocolCallback() {
            @Override
            public void onSuccess(ResultEntity result) {
                final AddWatchTimesEntity response = fromJson(result.getBody(), AddWatchTimesEntity.class);
                postEvent(new EventWrapper(45151, response));
            }

            @Override
            public void onError(ApiError error) {
                postError(45152, error);
            }
        });
    }

    public final void fetchUserList(final String relationList, final SortedMap sortedMap) {
        final String cloudAcsvrUrl = ServerUrls.getCloudAcsvrUrl();
        // The caller supplies both the path, appended to the base URL, and the parameter map,
        // which is passed to sendSigned as is; an empty path returns silently just like a missing
        // base URL.
        if (TextUtils.isEmpty(cloudAcsvrUrl) || TextUtils.isEmpty(relationList)){
            return;
        }

        String url = cloudAcsvrUrl + relationList;
        sendSigned(url, sortedMap, new ProtocolCallback() {
            @Override
            public void onSuccess(ResultEntity result) {
                final UserList response = fromJson(result.getBody(), UserList.class);
                // Replies post as 45167 and failures as 45168, whatever path was requested, so
                // listeners cannot tell separate user-list requests apart by code.
                postEvent(new EventWrapper(45167, response));
            }

            @Override
            public void onError(ApiError error) {
                postError(45168, error);
            }
        });
    }

    // Light UP List
    public final void fetchLightUpList(final LightUpCallback callback) {
        final String cloudAcsvrUrl = ServerUrls.getCloudAcsvrUrl();
        if (TextUtils.isEmpty(cloudAcsvrUrl)){
            return;
        }

        final String url = cloudAcsvrUrl + "/nonolive/appserv/lightUp/list";
        // The request carries no parameters, so null is passed in place of a map.
        sendSigned(url, null, new ProtocolCallback() {
            @Override
            public void onSuccess(ResultEntity result) {
                final LightUpList response = fromJson(result.getBody(), LightUpList.class);
                if (response != null) {
                    // version comes from the local ConfigManager value light_up_version, replacing
                    // any value parsed from the body.
                    response.version = ConfigManager.InstanceHolder.getInstance().getInt("light_up_version");
                }
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onError(ApiError error) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    // fetchAccount
    public final void fetchAccount(final int anchorId) {
        final String cloudAcsvrUrl = ServerUrls.getCloudAcsvrUrl();
        if (TextUtils.isEmpty(cloudAcsvrUrl)){
            return;
        }

        final SortedMap sortedMap = new SortedMap();
        sortedMap.put("user_id", String.valueOf(anchorId));

        String url = cloudAcsvrUrl + "/nonolive/appserv/user/account";
        sendSigned(url, sortedMap, new ProtocolCallback() {
            @Override
            public void onSuccess(ResultEntity result) {
                // The account reply is parsed as GiftPackListV2 and posted as 45258, with failures
                // as 45259.
                final GiftPackListV2 response = fromJson(result.getBody(), GiftPackListV2.class);
                postEvent(new EventWrapper(45258, response));
            }

            @Override
            public void onError(ApiError error) {
                postError(45259, error);
            }
        });
    }

    // buyRoomByGold
    public final void buyRoomByGold(final String accessToken, final int goldVal, final int anchorId) {
        final String cloudAcsvrUrl = ServerUrls.getCloudAcsvrUrl();
        if (TextUtils.isEmpty(cloudAcsvrUrl)){
            return;
        }

        // Pay-room requests send a JSON body through sendRaw instead of a parameter map. If a put
        // throws JSONException the stack trace is printed and the request still goes out with
        // whatever keys were added before it.
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("access_token", accessToken);
            jsonObject.put("gold", goldVal);
            jsonObject.put("anchor_id", anchorId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final String url = cloudAcsvrUrl + "/nonolive/gappserv/payroom/buybygold";
        sendRaw(url, jsonObject.toString(), new ProtocolCallback() {
            @Override
            public void onSuccess(ResultEntity result) {
                final PayRoomResultEntity response = fromJson(result.getBody(), PayRoomResultEntity.class);
                // The parsed entity is posted as 61457 even when null; failures post as 61458.
                postEvent(new EventWrapper(61457, response));
            }

            @Override
            public void onError(ApiError error) {
                postError(61458, error);
            }
        });
    }

    // buyRoomByOrder
    public final void buyRoomByOrder(final String accessToken, final int goldVal, final int anchorId,
                                     final String orderId, final PayRoomCallback callback) {
        final String cloudAcsvrUrl = ServerUrls.getCloudAcsvrUrl();
        if (TextUtils.isEmpty(cloudAcsvrUrl)){
            return;
        }

        // Same body as buyRoomByGold plus order_id, but the outcome goes to the PayRoomCallback
        // instead of the event bus, and failure calls onFailure with no error detail.
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("access_token", accessToken);
            jsonObject.put("gold", goldVal);
            jsonObject.put("anchor_id", anchorId);
            jsonObject.put("order_id", orderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final String url = cloudAcsvrUrl + "/nonolive/gappserv/payroom/buybyorder";
        sendRaw(url, jsonObject.toString(), new ProtocolCallback() {
            @Override
            public void onSuccess(ResultEntity result) {
                final PayRoomResultEntity response = fromJson(result.getBody(), PayRoomResultEntity.class);
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onError(ApiError error) {
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
    }

    /**
     * Requests a socket server for roomId within clusterName with protocol_ver "1"; the parsed
     * entity goes to callback.onSuccess, and failure arrives as the no-argument onSuccess.
     */
    public final void fetchSocketServer(final int roomId, final String clusterName, final SocketServerCallback callback) {
        final String cloudAcsvrUrl = ServerUrls.getCloudAcsvrUrl();
        if (TextUtils.isEmpty(cloudAcsvrUrl)){
            return;
        }

        final SortedMap sortedMap = new SortedMap();
        sortedMap.put("room_id", String.valueOf(roomId));
        sortedMap.put("protocol_ver", "1");
        sortedMap.put("cluster", clusterName);

        String url = cloudAcsvrUrl + "/nonolive/icewolf/interactive/ws/dispatcher";
        sendSigned(url, sortedMap, new ProtocolCallback() {
            @Override
            public void onSuccess(ResultEntity result) {
                final CateSocketServerEntity response = fromJson(result.getBody(), CateSocketServerEntity.class);
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onError(ApiError error) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    /**
     * Optional values are added only when present, so the request omits absent keys rather than
     * sending empty strings or zeros.
     */
    public final void reportRoomWatchTime(final int roomId, final String bjMinute, final long roomType,
                                          final long watchTime, final List<String> anchorRelationGroup,
                                          final int liveType, final int liveSubtype, final String cate,
                                          final String from, final String type) {
        final String cloudAcsvrUrl = ServerUrls.getCloudAcsvrUrl();
        if (TextUtils.isEmpty(cloudAcsvrUrl)){
            return;
        }

        // Joins the groups with commas and drops the trailing one, so ["a", "b"] gives "a,b"; a
        // null or empty list leaves the builder empty.
        StringBuilder anchorGroupResult = new StringBuilder();
        if (anchorRelationGroup != null && anchorRelationGroup.size() > 0) {
            for (String group : anchorRelationGroup) {
                anchorGroupResult.append(group).append(",");
            }
            // Reached only after at least one group was appended, so the builder is never empty
            // when its last character is deleted.
            anchorGroupResult.deleteCharAt(anchorGroupResult.length() - 1);
        }
        String anchorGroup = anchorGroupResult.toString();

        final SortedMap sortedMap = new SortedMap();
        sortedMap.put("room_id", String.valueOf(roomId));
        sortedMap.put("bj_minute", bjMinute);
        // roomType is sent under the key p_time.
        sortedMap.put("p_time", String.valueOf(roomType));
        sortedMap.put("watch_time", String.valueOf(watchTime));
        // Skipped when the join produced an empty string, which covers both a null and an empty
        // list.
        if (StringUtils.isNotEmpty(anchorGroup)) {
            sortedMap.put("anchor_group", anchorGroupResult.toString());
        }
        // live_type and live_subtype are sent together or not at all; for example liveType 2 with
        // liveSubtype 0 sends neither.
        if (liveType > 0 && liveSubtype > 0) {
            sortedMap.put("live_type", String.valueOf(liveType));
            sortedMap.put("live_subtype", String.valueOf(liveSubtype));
        }

        // cate, from and type map to channel_key, game_key and game_type, each omitted when empty.
        if (StringUtils.isNotEmpty(cate)) {
            sortedMap.put("channel_key", cate);
        }

        if (StringUtils.isNotEmpty(from)) {
            sortedMap.put("game_key", from);
        }

        if (StringUtils.isNotEmpty(type)) {
            sortedMap.put("game_type", type);
        }

        String url = cloudAcsvrUrl + "/nonolive/gappserv/user/roomWatchTime";
        // Fire-and-forget: both handlers are empty, so nothing is posted and no caller learns
        // whether the report arrived.
        sendSigned(url, sortedMap, new ProtocolCallback() {
            @Override
            public void onSuccess(ResultEntity result) {
            }

            @Override
            public void onError(ApiError error) {
            }
        });
    }

    /**
     * Used by fetchLiveServer; onSuccess may receive null, and onFailure carries no error.
     */
    public interface LiveServerCallback {
        void onSuccess(LiveServerEntity entity);

        void onFailure();
    }

    /**
     * Used by fetchGiftList: onSuccess(GiftList) gets the parsed body, possibly null, and the
     * no-argument onSuccess is what failure calls.
     */
    public interface GiftListCallback {
        void onSuccess(GiftList entity);

        void onSuccess();
    }

    /**
     * Used by fetchGiftStatementWithCallback in the same way: the entity overload on a reply, the
     * no-argument overload on failure.
     */
    public interface GiftRankCallback {
        void onSuccess(GiftRankList entity);

        void onSuccess();
    }

    /**
     * Used by fetchLightUpList: the entity overload gets a list whose version was set from local
     * config, and the no-argument overload signals failure.
     */
    public interface LightUpCallback {
        void onSuccess(LightUpList entity);

        void onSuccess();
    }

    /**
     * Used by buyRoomByOrder; onSuccess may receive null, and onFailure carries no error.
     */
    public interface PayRoomCallback {
        void onSuccess(PayRoomResultEntity entity);

        void onFailure();
    }

    /**
     * Used by fetchSocketServer: the entity overload on a reply, the no-argument overload on
     * failure.
     */
    public interface SocketServerCallback {
        void onSuccess(CateSocketServerEntity entity);

        void onSuccess();
    }
}
