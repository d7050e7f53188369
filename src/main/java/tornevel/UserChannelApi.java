/*
 * Wraps the cloud server's channel, home feed, search, medal, sticker, language and host category
 * endpoints as signed requests. Each method first reads the cloud server URL. When that URL is
 * empty, some methods post an error event, some call the callback's onError with code -1, and
 * others return with no reply at all. Event-style methods parse the body and post an EventWrapper
 * under a success code, or post the error under a paired code. Callback-style methods pass their
 * ProtocolCallback straight to sendSigned and leave parsing to the caller, and feeds without a
 * caller-given limit ask for 60 items per page.
 */
package tornevel;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.ixvivel.android.common.base.EventWrapper;
import com.ixvivel.android.global.ConfigManager;
import com.ixvivel.android.protocols.base.ResultEntity;
import com.ixvivel.android.protocols.base.SortedMap;
import com.ixvivel.android.protocols.entity.BannerEntity;
import com.ixvivel.android.protocols.entity.ClusterCountryEntity;
import com.ixvivel.android.protocols.entity.HostCategoryList;
import com.ixvivel.android.protocols.entity.MedalList;
import com.ixvivel.android.protocols.entity.PasterList;
import com.ixvivel.android.protocols.entity.RequestChannelHotResult;
import com.ixvivel.android.protocols.entity.UserEntity;
import com.ixvivel.android.protocols.entity.UserList;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 频道首页相关--包括banner接口
 */
public final class UserChannelApi extends ProtocolBase {

    ////banner  start////

    public final void fetchTopBanners() {
        // A missing URL and a failed request both post 45108, so subscribers see one error code
        // for either case; a successful reply posts the banner list under 45107.
        String serverUrl = ServerUrls.getCloudAcsvrUrl();
        if (TextUtils.isEmpty(serverUrl)) {
            postError(45108, new ApiError(-1, ""));
            return;
        }
        String url = serverUrl + "/nonolive/gappserv/banner/getBanners";

        SortedMap params = new SortedMap();

        params.put("banner_type", "top");
        sendSigned(url, params, new ProtocolCallback() {
            @Override
            public void onError(ApiError error) {
                postError(45108, error);
            }
            @Override
            public void onSuccess(final ResultEntity resultEntity) {
                // TypeToken captures the generic List<BannerEntity> type so that fromJsonList can
                // build a typed list, which a raw List class cannot express.
                Type type = new TypeToken<List<BannerEntity>>(){}.getType();
                List<BannerEntity> data = fromJsonList(resultEntity.getBody(), type);

                postEvent(new EventWrapper(45107, data));
            }
        });
    }
    //////////////////// banner end /////////////////////////////////////////


    public final void getChannelDetailList(String channelKey, int page, int limit, ProtocolCallback callback) {
        // callback is dereferenced on the missing-URL path, so it must not be null; otherwise
        // page, limit and channel_key go as strings to sendSigned, which reports to that callback.
        String serverUrl = ServerUrls.getCloudAcsvrUrl();
        if (TextUtils.isEmpty(serverUrl)) {
            ApiError error = new ApiError(-1, "");
            callback.onError(error);
        } else {
            String url = serverUrl + "/nonolive/gappserv/channel/detailList";
            SortedMap params = new SortedMap();
            params.put("page", String.valueOf(page));
            params.put("limit", String.valueOf(limit));
            params.put("channel_key", channelKey);
            sendSigned(url, params, callback);
        }
    }

    /**
     * A missing URL goes to callback.onError with ApiError(-1, ""), so callback must be non-null;
     * the reply body is left for the callback to parse.
     */
    public final void getFollowState(String channelKey, ProtocolCallback callback) {
        String serverUrl = ServerUrls.getCloudAcsvrUrl();
        if (TextUtils.isEmpty(serverUrl)) {
            ApiError error = new ApiError(-1, "");
            callback.onError(error);
        } else {
            String url = serverUrl + "/nonolive/gappserv/channel/getFollowState";
            SortedMap params = new SortedMap();
            // The user id comes from the current session, not from a parameter, so this sends
            // whatever UserSession.getUserId returns at call time.
            params.put("__user_id", String.valueOf(UserSession.getUserId()));
            params.put("channel_key", channelKey);
            sendSigned(url, params, callback);
        }
    }

    public final void setFollowChannel(String channelKey, boolean isfollow, ProtocolCallback callback) {
        String serverUrl = ServerUrls.getCloudAcsvrUrl();
        if (TextUtils.isEmpty(serverUrl)) {
            ApiError error = new ApiError(-1, "");
            callback.onError(error);
        } else {
            String url;
            // isfollow picks the follow or the unfollow endpoint; both take the same session user
            // id and channel_key.
            if (isfollow) {
                url = serverUrl + "/nonolive/gappserv/channel/follow";
            } else {
                url = serverUrl + "/nonolive/gappserv/channel/unfollow";
            }
            SortedMap params = new SortedMap();
            params.put("__user_id", String.valueOf(UserSession.getUserId()));
            params.put("channel_key", channelKey);
            sendSigned(url, params, callback);
        }
    }

    //热门频道
    public interface HotChannelCallback {
        void onSuccess(final RequestChannelHotResult result);
        void onFailure(final ApiError error);
    }



    /**
     * waterflow is always "1"; page and limit pass through as strings, so page 2 and limit 20 send
     * page="2" and limit="20".
     */
    public final void getHotChannels(final int page, final int limit, final ProtocolCallback callback) {
        String serverUrl = ServerUrls.getCloudAcsvrUrl();
        if (TextUtils.isEmpty(serverUrl)) {
            ApiError error = new ApiError(-1, "");
            callback.onError(error);
        } else {
            String url = serverUrl + "/nonolive/gappserv/channel/hotV2";
            SortedMap params = new SortedMap();
            params.put("page", String.valueOf(page));
            params.put("limit", String.valueOf(limit));
            params.put("waterflow", "1");
            sendSigned(url, params, callback);
        }
    }

    /////////////////////////// Home start ////////////////////////////////////////////////////////
    //热门

    public final void getHotUsers(int page) {
        // Posts 45144 both when the URL is missing and when the request fails; a parsed UserList
        // goes out under 45143, with the page size fixed at 60.
        String serverUrl = ServerUrls.getCloudAcsvrUrl();
        if (TextUtils.isEmpty(serverUrl)) {
            ApiError error = new ApiError(-1, "");
            postError(45144, error);
            return;
        }
        String url = serverUrl + "/nonolive/appserv/user/hot";
        SortedMap sortedMap = new SortedMap();
        sortedMap.put("page", String.valueOf(page));
        sortedMap.put("limit", String.valueOf(60));
        sendSigned(url, sortedMap, new ProtocolCallback() {
            @Override
            public void onError(ApiError error) {
                postError(45144, error);
            }
            @Override
            public void onSuccess(final ResultEntity resultEntity) {
                String body = resultEntity.getBody();
                // The parsed list is posted without a null check, unlike searchUsers.
                UserList userList = (UserList) fromJson(body, UserList.class);
                postEvent(new EventWrapper(45143, userList));
            }
        });
    }

    /**
     * 用户发现
     */
    public final void getExploreUsers(int page) {
        // Follows getHotUsers but for the explore list: 45146 for a missing URL or a failed
        // request, and 45145 for the results.
        String serverUrl = ServerUrls.getCloudAcsvrUrl();
        if (TextUtils.isEmpty(serverUrl)) {
            ApiError error = new ApiError(-1, "");
            postError(45146, error);
            return;
        }
        String url = serverUrl + "/nonolive/appserv/user/explore";
        SortedMap sortedMap = new SortedMap();
        sortedMap.put("page", String.valueOf(page));
        sortedMap.put("limit", String.valueOf(60));
        sendSigned(url, sortedMap, new ProtocolCallback() {
            @Override
            public void onError(ApiError error) {
                postError(45146, error);
            }
            @Override
            public void onSuccess(final ResultEntity resultEntity) {
                String body = resultEntity.getBody();
                UserList userList = (UserList) fromJson(body, UserList.class);
                postEvent(new EventWrapper(45145, userList));
            }
        });
    }
    //同一地区热门主播

    public final void getLocationHotUsers(int page, String location) {
        // Unlike getHotUsers, a missing URL returns with no event; request errors post 45170 and
        // results post 45169.
        String serverUrl = ServerUrls.getCloudAcsvrUrl();
        if (TextUtils.isEmpty(serverUrl)) {
            return;
        }
        String url = serverUrl + "/nonolive/appserv/user/locationHot";
        SortedMap sortedMap = new SortedMap();
        sortedMap.put("page", String.valueOf(page));
        sortedMap.put("limit", String.valueOf(60));
        sortedMap.put("location", location);
        sendSigned(url, sortedMap, new ProtocolCallback() {
            @Override
            public void onError(ApiError error) {
                postError(45170, error);
            }
            @Override
            public void onSuccess(final ResultEntity resultEntity) {
                String body = resultEntity.getBody();
                UserList userList = (UserList) fromJson(body, UserList.class);
                postEvent(new EventWrapper(45169, userList));
            }
        });
    }

    /**
     * 搜索用户
     */
    public final void searchUsers(String key, int page) {
        // A missing URL posts nothing; the parsed list is checked so that a body which fails to
        // parse posts 45148 with a message instead of posting null under 45147.
        String serverUrl = ServerUrls.getCloudAcsvrUrl();
        if (TextUtils.isEmpty(serverUrl)) {
            return;
        }
        String url = serverUrl + "/nonolive/gsearch/user/search";
        SortedMap sortedMap = new SortedMap();
        sortedMap.put("query", key);
        sortedMap.put("page", String.valueOf(page));
        sortedMap.put("limit", String.valueOf(60));
        sendSigned(url, sortedMap, new ProtocolCallback() {
            @Override
            public void onError(ApiError error) {
                postError(45148, error);
            }
            @Override
            public void onSuccess(ResultEntity resultEntity) {
                String body = resultEntity.getBody();
                // The cast to List<UserEntity> is unchecked; because generics are erased it cannot
                // fail here, so element types are trusted to fromJsonList.
                List<UserEntity> list = (List<UserEntity>) fromJsonList(body, new TypeToken<List<UserEntity>>() {}.getType());
                if (list != null) {
                    postEvent(new EventWrapper(45147, list));
                } else {
                    postError(45148, new ApiError(-1, "fail parsing list from json"));
                }
            }
        });
    }

    //ClusterCountryEntity 集群信息
    public final void fetchClusterSupports() {
        // A missing URL and a failed request both post 45166; the typed cluster list is posted
        // under 45165 without a null check.
        String serverUrl = ServerUrls.getCloudAcsvrUrl();
        if (TextUtils.isEmpty(serverUrl)) {
            ApiError error = new ApiError(-1, "");
            postError(45166, error);
            return;
        }
        String url = serverUrl + "/nonolive/appserv/locations/clusterSupports";
        sendSigned(url, (SortedMap) null, new ProtocolCallback() {
            @Override
            public void onError(ApiError error) {
                postError(45166, error);
            }
            @Override
            public void onSuccess(final ResultEntity resultEntity) {
                String body = resultEntity.getBody();
                List<ClusterCountryEntity> list = (List<ClusterCountryEntity>) fromJsonList(body, new TypeToken<List<ClusterCountryEntity>>() {}.getType());
                postEvent(new EventWrapper(45165, list));
            }
        });
    }

    //勋章list

    public interface MedalCallback {
        void onSuccess(MedalList medalList);

        void onError();
    }

    /**
     * A missing URL returns without calling the callback, so the caller gets no reply; after the
     * request is sent, a null callback just skips delivery.
     */
    public final void getMedalList(final MedalCallback callback) {
        String serverUrl = ServerUrls.getCloudAcsvrUrl();
        if (TextUtils.isEmpty(serverUrl)) {
            return;
        }
        String url = serverUrl + "/nonolive/appserv/medal/list";
        sendSigned(url, (SortedMap) null, new ProtocolCallback() {
            @Override
            public void onError(ApiError error) {
                if (callback != null) {
                    callback.onError();
                }
            }
            @Override
            public void onSuccess(final ResultEntity resultEntity) {
                MedalList medalList = (MedalList) fromJson(resultEntity.getBody(), MedalList.class);
                if (medalList != null) {
                    // The version is filled from the local config key medal_version, not from the
                    // reply body, and only when parsing produced a list.
                    medalList.version = ConfigManager.InstanceHolder.getInstance().getInt("medal_version");
                }
                if (callback != null) {
                    callback.onSuccess(medalList);
                }
            }
        });
    }

    //贴纸list

    public interface PasterCallback {
        void onSuccess(PasterList pasterList);

        void onError();
    }

    /**
     * Same contract as getMedalList without the version step: no reply for a missing URL, and a
     * null callback only skips delivery.
     */
    public final void getPasterList(final PasterCallback callback) {
        String serverUrl = ServerUrls.getCloudAcsvrUrl();
        if (TextUtils.isEmpty(serverUrl)) {
            return;
        }
        String url = serverUrl + "/nonolive/appserv/paste/find";
        sendSigned(url, (SortedMap) null, new ProtocolCallback() {
            @Override
            public void onError(ApiError error) {
                if (callback != null) {
                    callback.onError();
                }
            }
            @Override
            public void onSuccess(final ResultEntity resultEntity) {
                PasterList pasterList = (PasterList) fromJson(resultEntity.getBody(), PasterList.class);
                if (callback != null) {
                    callback.onSuccess(pasterList);
                }
            }
        });
    }


    /**
     * Posts 45200 when the URL is missing or the request fails, and posts the parsed
     * HostCategoryList under 45199.
     */
    public final void getHostCategoryInfo() {
        String serverUrl = ServerUrls.getCloudAcsvrUrl();
        if (TextUtils.isEmpty(serverUrl)) {
            ApiError error = new ApiError(-1, "");
            postError(45200, error);
            return;
        }
        String url = serverUrl + "/nonolive/appserv/user/hostCategoryInfo";
        sendSigned(url, (SortedMap) null, new ProtocolCallback() {
            @Override
            public void onError(ApiError error) {
                postError(45200, error);
            }
            @Override
            public void onSuccess(final ResultEntity resultEntity) {
                HostCategoryList hostCategoryList = (HostCategoryList) fromJson(resultEntity.getBody(), HostCategoryList.class);
                postEvent(new EventWrapper(45199, hostCategoryList));
            }
        }
        );
    }

    /**
     * category_id picks the category and the page size is fixed at 60; a missing URL posts
     * nothing, errors post 45202 and results post 45201.
     */
    public final void getHostCategoryUsers(int page, int category_id) {
        String serverUrl = ServerUrls.getCloudAcsvrUrl();
        if (TextUtils.isEmpty(serverUrl)) {
            return;
        }
        String url = serverUrl + "/nonolive/appserv/user/hostCategoryList";
        SortedMap sortedMap = new SortedMap();
        sortedMap.put("page", String.valueOf(page));
        sortedMap.put("limit", String.valueOf(60));
        sortedMap.put("category_id", String.valueOf(category_id));
        sendSigned(url, sortedMap, new ProtocolCallback() {
            @Override
            public void onError(ApiError error) {
                postError(45202, error);
            }
            @Override
            public void onSuccess(final ResultEntity resultEntity) {
                String body = resultEntity.getBody();
                UserList userList = (UserList) fromJson(body, UserList.class);
                postEvent(new EventWrapper(45201, userList));
            }
        });
    }

    /**
     * Unlike getLanguageList, a missing URL returns without calling the callback, so in that case
     * callers get no reply.
     */
    public final void getLanguageDetailList(String lang_code, int page, int limit, ProtocolCallback callback) {
        String serverUrl = ServerUrls.getCloudAcsvrUrl();
        if (TextUtils.isEmpty(serverUrl)) {
            return;
        }
        String url = serverUrl + "/nonolive/gappserv/language/detailList";
        SortedMap params = new SortedMap();
        params.put("lang_code", lang_code);
        params.put("page", String.valueOf(page));
        params.put("limit", String.valueOf(limit));
        sendSigned(url, params, callback);
    }

    /**
     * Sends an empty, non-null SortedMap; a missing URL calls callback.onError with code -1, so
     * callback must not be null.
     */
    public final void getLanguageList(ProtocolCallback callback) {
        String serverUrl = ServerUrls.getCloudAcsvrUrl();
        if (TextUtils.isEmpty(serverUrl)) {
            ApiError error = new ApiError(-1, "");
            callback.onError(error);
        } else {
            String url = serverUrl + "/nonolive/gappserv/language/list";
            sendSigned(url, new SortedMap(), callback);
        }
    }

    /**
     * Same endpoint as searchUsers, but the caller sets the limit and gets the raw reply through
     * the callback; a missing URL gives no reply.
     */
    public final void searchUsersPaged(String query, int page, int limit, ProtocolCallback callback) {
        String serverUrl = ServerUrls.getCloudAcsvrUrl();
        if (TextUtils.isEmpty(serverUrl)) {
            return;
        }
        String url = serverUrl + "/nonolive/gsearch/user/search";
        SortedMap params = new SortedMap();
        params.put("query", query);
        params.put("page", String.valueOf(page));
        params.put("limit", String.valueOf(limit));
        sendSigned(url, params, callback);
    }

    /**
     * Sends an empty parameter map; a missing URL returns without touching the callback.
     */
    public final void getPopularSearches(ProtocolCallback callback) {
        String serverUrl = ServerUrls.getCloudAcsvrUrl();
        if (TextUtils.isEmpty(serverUrl)) {
            return;
        }
        String url = serverUrl + "/nonolive/gappserv/popularSearches/list";
        sendSigned(url, new SortedMap(), callback);
    }

    /**
     * @param userId 用户uid
     */
    public final void getRecommendLikes(int userId, int channelType, int pageNo, int pageSize,
                                   ProtocolCallback callback) {
        // Unlike getFollowState, __user_id comes from the userId argument; channelType 1 is sent
        // as channel_type="1", and a missing URL calls callback.onError with -1.
        String serverUrl = ServerUrls.getCloudAcsvrUrl();
        if (TextUtils.isEmpty(serverUrl)) {
            ApiError error = new ApiError(-1, "");
            callback.onError(error);
        } else {
            String url = serverUrl + "/nonolive/gappserv/like/recommend";
            SortedMap params = new SortedMap();
            params.put("__user_id", String.valueOf(userId));
            params.put("page", String.valueOf(pageNo));
            params.put("limit", String.valueOf(pageSize));
            params.put("channel_type", String.valueOf(channelType));
            sendSigned(url, params, callback);
        }
    }
}
