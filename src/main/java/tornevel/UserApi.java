/*
 * Issues signed account, social, captcha and finance requests against the base URL from
 * ServerUrls.getCloudAcsvrUrl. Each request method reads that URL first and stops when it is
 * empty; only loadFriends and loadFollowList report an error before stopping. Otherwise the method
 * fills a SortedMap of string parameters, appends an endpoint path, and hands both to sendSigned
 * with a ProtocolCallback. Results go to a caller-supplied callback when one is given, and
 * otherwise out as numeric codes through postEvent, postCode and postError. Login, registration,
 * loadLoginUser and updateAlbum write into the shared UserSession, and a successful updateProfile
 * chains into loadLoginUser to refresh it.
 */
package tornevel;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.ixvivel.android.common.base.EventWrapper;
import com.ixvivel.android.protocols.base.ResultEntity;
import com.ixvivel.android.protocols.base.SortedMap;
import com.ixvivel.android.protocols.entity.AccountFinance;
import com.ixvivel.android.protocols.entity.FansList;
import com.ixvivel.android.protocols.entity.FollowEntity;
import com.ixvivel.android.protocols.entity.IncomeListEntity;
import com.ixvivel.android.protocols.entity.LoginUserEntity;
import com.ixvivel.android.protocols.entity.MatchUserEntity;
import com.ixvivel.android.protocols.entity.UpdateAlbumEntity;
import com.ixvivel.android.protocols.entity.UserEntity;
import com.ixvivel.android.protocols.entity.UserList;
import com.ixvivel.android.protocols.entity.UserProfileEntity;

import java.util.List;

public final class UserApi extends ProtocolBase {

    /**
     * Prepends "+" only when StringUtils.isNotEmpty accepts the prefix and it lacks one, so "86"
     * becomes "+86" while "+86" passes through unchanged; every request that sends mobile_region
     * goes through here.
     */
    static String addPlusPrefix(String prefix) {
        if (StringUtils.isNotEmpty(prefix) && !prefix.startsWith("+")) {
            prefix = "+" + prefix;
        }
        return prefix;
    }

    /**
     * Registers a phone account and, on success, installs the returned user as the session user.
     * Code 45137 and event 45097 are posted on success, and error code 45138 on failure.
     */
    public void register(final String mobile, final String pass, final String mobileRegion,
                  final String loginName, String sex, String avatar, String birth, String captcha) {
        String base_url = ServerUrls.getCloudAcsvrUrl();
        // With no base URL the method returns without sending anything or posting any code, so a
        // caller waiting for 45137 or 45138 hears nothing.
        if (TextUtils.isEmpty(base_url))
            return;

        SortedMap map = new SortedMap();
        map.put("mobile", mobile);
        map.put("pass", pass);
        map.put("mobile_region", addPlusPrefix(mobileRegion));
        map.put("loginname", loginName);
        map.put("sex", sex);
        map.put("avatar", avatar);
        map.put("birth", birth);
        map.put("captcha", captcha);
        map.put("nonopara", AnalyticsParams.getQueryString(SdkManager.getContext()));
        String path = base_url + "/nonolive/gappserv/user/regV2";

        sendSigned(path, map, new ProtocolCallback() {
            @Override
            public void onSuccess(ResultEntity entity) {
                final LoginUserEntity login_user = fromJson(entity.getBody(), LoginUserEntity.class);
                // Setting is_new to 1 marks the parsed user as freshly registered before it is
                // stored and posted; a null parse skips this step.
                if (login_user != null) {
                    login_user.is_new = 1;
                }

                // setUser runs even when parsing returned null, so an unparsable body replaces the
                // session user with null.
                UserSession.setUser(login_user);

                postCode(45137);
                // Code 45097 is the same code login posts on success, so listeners for login also
                // receive the new user here, carried inside the event.
                postEvent(new EventWrapper(45097, login_user));

                // Credentials are saved only for a parsed user, and the region is stored with the
                // "+" prefix so it matches what was sent.
                if (login_user != null) {
                    UserSession.saveLoginParams(mobile, pass, addPlusPrefix(mobileRegion));
                }
            }

            @Override
            public void onError(ApiError error) {
                postError(45138, error);
            }
        });
    }

    /**
     * Logs in by phone and password, clears UserSession.pendingLogin, stores the returned user,
     * and posts 45097 on success or 45098 on failure. Each outcome is also reported to
     * AppLogReporter.
     */
    public void login(final String mobile, final String pass, String mobileRegion, String loginName) {
        String base_url = ServerUrls.getCloudAcsvrUrl();
        if (TextUtils.isEmpty(base_url))
            return;

        SortedMap map = new SortedMap();
        map.put("mobile", mobile);
        map.put("pass", pass);
        map.put("mobile_region", addPlusPrefix(mobileRegion));
        map.put("loginname", loginName);
        map.put("nonopara", AnalyticsParams.getQueryString(SdkManager.getContext()));
        String path = base_url + "/nonolive/gappserv/user/loginV2";

        sendSigned(path, map, new ProtocolCallback() {
            @Override
            public void onSuccess(ResultEntity entity) {
                LoginUserEntity login_user = fromJson(entity.getBody(), LoginUserEntity.class);
                // pendingLogin is cleared before setUser, so whatever runs during setUser already
                // sees the login as finished.
                UserSession.pendingLogin = false;
                UserSession.setUser(login_user);

                postCode(45097);

                if (login_user != null) {
                    UserSession.saveLoginParams(mobile, pass, addPlusPrefix(mobileRegion));
                }

                // The report is sent after the session update and code posting, with "1" for
                // success and "0" on the error path.
                AppLogReporter.reportLogin(SdkManager.getContext(), "1", "phone", mobile);
            }

            @Override
            public void onError(ApiError error) {
                // The error's data field is set to false before posting, so 45098 listeners always
                // receive false there when an error object exists.
                if (error != null) {
                    error.data = false;
                }
                postError(45098, error);

                AppLogReporter.reportLogin(SdkManager.getContext(), "0", "phone", mobile);
            }
        });
    }

    /**
     * Fetches the user by id from findOneV2 and makes it the session user, posting event 45131
     * with the entity and then code 45111. A failure posts 45132 and then 45112. updateProfile
     * calls this after a successful update.
     */
    public void loadLoginUser(int userId) {
        String base_url = ServerUrls.getCloudAcsvrUrl();
        if (TextUtils.isEmpty(base_url))
            return;

        SortedMap map = new SortedMap();
        map.put("user_id", String.valueOf(userId));

        String path = base_url + "/nonolive/gappserv/user/findOneV2";

        sendSigned(path, map, new ProtocolCallback() {
            @Override
            public void onSuccess(ResultEntity entity) {
                LoginUserEntity login_user = fromJson(entity.getBody(), LoginUserEntity.class);
                UserSession.setUser(login_user);
                postEvent(new EventWrapper(45131, login_user));
                postCode(45111);
            }

            @Override
            public void onError(ApiError error) {
                postError(45132, error);
                postCode(45112);
            }
        });
    }

    public interface UserCallback {
        void onLoaded(UserEntity user);
        void onError(ApiError error);
    }

    /**
     * Uses the same findOneV2 lookup as loadLoginUser but parses it as a plain UserEntity and
     * leaves UserSession untouched. The result goes to the callback when one is given, and
     * otherwise out as event 45087 or error 45088.
     */
    public void loadUser(int userId, final UserCallback callback) {
        String base_url = ServerUrls.getCloudAcsvrUrl();
        if (TextUtils.isEmpty(base_url))
            return;

        SortedMap map = new SortedMap();
        map.put("user_id", String.valueOf(userId));

        String path = base_url + "/nonolive/gappserv/user/findOneV2";

        sendSigned(path, map, new ProtocolCallback() {
            @Override
            public void onSuccess(ResultEntity entity) {
                UserEntity user = fromJson(entity.getBody(), UserEntity.class);
                if (callback != null) {
                    callback.onLoaded(user);
                } else {
                    postEvent(new EventWrapper(45087, user));
                }
            }

            @Override
            public void onError(ApiError error) {
                if (callback != null) {
                    callback.onError(error);
                } else {
                    postError(45088, error);
                }
            }
        });
    }

    /**
     * Sends an album update with op fixed at "1"; url is included only when non-empty. The avatar
     * returned by the server is stored in the session. Codes 45187/45111 are posted on success and
     * 45188/45112 on failure, and 45111/45112 are the pair loadLoginUser also posts.
     */
    public void updateAlbum(String url) {
        String base_url = ServerUrls.getCloudAcsvrUrl();
        if (TextUtils.isEmpty(base_url))
            return;

        SortedMap map = new SortedMap();
        if (StringUtils.isNotEmpty(url))
            map.put("url", url);
        map.put("op", "1");

        String path = base_url + "/nonolive/gappserv/user/updateAlbum";

        sendSigned(path, map, new ProtocolCallback() {
            @Override
            public void onSuccess(ResultEntity entity) {
                // A missing entity or body is treated like a transport failure: one ApiError(-1,
                // "null") is posted under both failure codes.
                if (entity == null || entity.getBody() == null) {
                    ApiError e = new ApiError(-1, "null");
                    postError(45188, e);
                    postError(45112, e);
                    return;
                }
                Logger.logDebug("dq UpdateAlbumEntity=" + entity.getBody());
                UpdateAlbumEntity user = fromJson(entity.getBody(), UpdateAlbumEntity.class);
                // If the body does not parse into an entity, no code at all is posted.
                if (user != null) {
                    // The avater field of the response becomes the session avatar before the
                    // success codes go out, so listeners read the new value.
                    UserSession.setAvatar(user.avater);
                    postCode(45187);
                    postCode(45111);
                }
            }

            @Override
            public void onError(ApiError error) {
                postError(45188, error);
                postError(45112, error);
            }
        });
    }

    public interface UpdateProfileCallback {
        void onComplete();
        void onError(ApiError error);
    }

    /**
     * Updates selected profile fields for the given token and user id. Only non-empty name, sex,
     * intro and birth values are sent, so an empty argument leaves that field unchanged on the
     * server. Success requires response code 0.
     */
    public void updateProfile(String accessToken, int userId, String loginName, String intro, String sex, String birth, final UpdateProfileCallback callback) {
        String base_url = ServerUrls.getCloudAcsvrUrl();
        if (TextUtils.isEmpty(base_url))
            return;

        SortedMap map = new SortedMap();
        map.put("accessToken", accessToken);
        map.put("user_id", String.valueOf(userId));
        if (StringUtils.isNotEmpty(null))
            map.put("avatar", null);
        if (StringUtils.isNotEmpty(loginName))
            map.put("loginname", loginName);
        if (StringUtils.isNotEmpty(sex))
            map.put("sex", sex);
        // intro_update "1" is sent only together with a non-empty intro.
        if (StringUtils.isNotEmpty(intro)) {
            map.put("intro", intro);
            map.put("intro_update", "1");
        }
        // birth must be in yyyy-MM-dd form, for example "1990-05-01"; it is converted by
        // TimeUtils.parse and sent as the string form of the result under birth_ts.
        if (StringUtils.isNotEmpty(birth))
            map.put("birth_ts", String.valueOf(TimeUtils.parse(birth, "yyyy-MM-dd")));

        String path = base_url + "/nonolive/gappserv/user/updateProfile";

        sendSigned(path, map, new ProtocolCallback() {
            @Override
            public void onSuccess(ResultEntity entity) {
                Logger.logDebug("dq profile update " + entity.getBody());
                fromJson(entity.getBody(), LoginUserEntity.class);
                // A transport success with a non-zero result code still counts as failure and
                // reaches the callback as ApiError(-1, "null").
                if (entity.getCode() == 0) {
                    if (callback != null)
                        callback.onComplete();
                    // After onComplete, the session user is re-fetched through loadLoginUser,
                    // which then also posts its own 45131/45111 or 45132/45112 codes.
                    loadLoginUser(UserSession.getUserId());
                } else {
                    if (callback != null)
                        callback.onError(new ApiError(-1, "null"));
                }
            }

            @Override
            public void onError(ApiError error) {
                if (callback != null)
                    callback.onError(error);
            }
        });
    }

    /**
     * Loads one page of account finance data with the page size fixed at 60, posting event 45129
     * with the parsed AccountFinance or error 45130.
     */
    public void loadAccountFinance(int userId, int page) {
        String base_url = ServerUrls.getCloudAcsvrUrl();
        if (TextUtils.isEmpty(base_url))
            return;

        SortedMap map = new SortedMap();
        map.put("user_id", String.valueOf(userId));
        map.put("page", String.valueOf(page));
        map.put("limit", "60");

        String path = base_url + "/nonolive/appserv/finance/account";
        sendSigned(path, map, new ProtocolCallback() {
            @Override
            public void onSuccess(ResultEntity entity) {
                AccountFinance res = fromJson(entity.getBody(), AccountFinance.class);
                postEvent(new EventWrapper(45129, res));
            }

            @Override
            public void onError(ApiError error) {
                postError(45130, error);
            }
        });
    }

    /**
     * Loads revenue grouped by date, posting event 45127 with the parsed list or error 45128.
     */
    public void loadIncomeList(int userId) {
        String base_url = ServerUrls.getCloudAcsvrUrl();
        if (TextUtils.isEmpty(base_url))
            return;

        SortedMap map = new SortedMap();
        map.put("user_id", String.valueOf(userId));
        map.put("group", "date");

        String path = base_url + "/nonolive/appserv/finance/revenue";
        sendSigned(path, map, new ProtocolCallback() {
            @Override
            public void onSuccess(ResultEntity entity) {
                IncomeListEntity res = fromJson(entity.getBody(), IncomeListEntity.class);
                postEvent(new EventWrapper(45127, res));
            }

            @Override
            public void onError(ApiError error) {
                postError(45128, error);
            }
        });
    }

    /**
     * Loads one page of friends, 60 per page, posting event 45105 with the parsed UserList or
     * error 45106.
     */
    public void loadFriends(int userId, int page) {
        String base_url = ServerUrls.getCloudAcsvrUrl();
        // Unlike most methods here, a missing base URL still posts 45106 with ApiError(-1, ""), so
        // listeners get a failure instead of silence.
        if (TextUtils.isEmpty(base_url)) {
            postError(45106, new ApiError(-1, ""));
            return;
        }

        SortedMap map = new SortedMap();
        map.put("user_id", String.valueOf(userId));
        map.put("page", String.valueOf(page));
        map.put("limit", "60");

        String path = base_url + "/nonolive/appserv/friends/find";
        sendSigned(path, map, new ProtocolCallback() {
            @Override
            public void onSuccess(ResultEntity entity) {
                UserList user_list = fromJson(entity.getBody(), UserList.class);
                postEvent(new EventWrapper(45105, user_list));
            }

            @Override
            public void onError(ApiError error) {
                postError(45106, error);
            }
        });
    }

    public interface FansCallback {
        void onLoaded(FansList list);
        void onError(ApiError error);
    }

    /**
     * Requests page 1 with limit 0 and delivers the result to the callback, or out as 45115/45116
     * when the callback is null.
     */
    public void loadFans(int userId, final FansCallback callback) {
        requestFans(userId, 1, 0, callback);
    }

    /**
     * Requests the given page with limit 60 and no callback, so results always go out as event
     * 45115 or error 45116.
     */
    public void loadFansFirstPage(int userId, int page) {
        requestFans(userId, page, 60, null);
    }

    /**
     * Shared body of both fans loaders: page and count are sent as given, and the callback decides
     * whether the result is delivered directly or posted.
     */
    private void requestFans(int userId, int page, int count, final FansCallback callback) {
        String base_url = ServerUrls.getCloudAcsvrUrl();
        if (TextUtils.isEmpty(base_url))
            return;

        SortedMap map = new SortedMap();
        // The target user id is sent as follow_user_id, so the server returns the followers of
        // that user.
        map.put("follow_user_id", String.valueOf(userId));
        map.put("page", String.valueOf(page));
        map.put("limit", String.valueOf(count));

        String path = base_url + "/nonolive/appserv/friends/getFans";
        sendSigned(path, map, new ProtocolCallback() {
            @Override
            public void onSuccess(ResultEntity entity) {
                FansList list = fromJson(entity.getBody(), FansList.class);
                if (callback != null) {
                    callback.onLoaded(list);
                } else {
                    postEvent(new EventWrapper(45115, list));
                }
            }

            @Override
            public void onError(ApiError error) {
                if (callback != null) {
                    callback.onError(error);
                } else {
                    postError(45116, error);
                }
            }
        });
    }

    /**
     * Follows targetUserId on behalf of the session user, sending both ids, the session login
     * name, the target name, the access token and posi. It posts event 45075 with the result or
     * error 45076.
     */
    public void followUser(final int targetUserId, String targetUser, String posi) {
        String base_url = ServerUrls.getCloudAcsvrUrl();
        if (TextUtils.isEmpty(base_url))
            return;

        final int userId = UserSession.getUserId();
        // A session user id of 0 stops the request silently, with no event posted.
        if (userId == 0)
            return;

        SortedMap map = new SortedMap();
        map.put("user_id", String.valueOf(userId));
        String userName = UserSession.getLoginName();
        map.put("loginname", userName);
        map.put("follow_user_id", String.valueOf(targetUserId));
        map.put("follow_loginname", targetUser);
        map.put("accessToken", UserSession.getAccessToken());
        map.put("posi", posi);

        String path = base_url + "/nonolive/appserv/friends/follow";
        sendSigned(path, map, new ProtocolCallback() {
            @Override
            public void onSuccess(ResultEntity entity) {
                FollowEntity follow_entity = fromJson(entity.getBody(), FollowEntity.class);
                if (follow_entity != null) {
                    // _targetUserId is set from the argument before posting, so 45075 listeners
                    // can tell which user the result belongs to.
                    follow_entity._targetUserId = targetUserId;
                    postEvent(new EventWrapper(45075, follow_entity));
                } else {
                    // A body that does not parse is reported as error 45076 with ApiError(-1, "").
                    postError(45076, new ApiError(-1, ""));
                }
            }

            @Override
            public void onError(ApiError error) {
                postError(45076, error);
            }
        });
    }

    /**
     * Unfollows targetUserId for the session user, with the same session checks as followUser but
     * without login names. It posts event 45077 with the result, or error 45078, including when
     * the body does not parse.
     */
    public void unfollowUser(final int targetUserId, String posi) {
        String base_url = ServerUrls.getCloudAcsvrUrl();
        if (TextUtils.isEmpty(base_url))
            return;

        int userId = UserSession.getUserId();
        if (userId == 0)
            return;

        SortedMap map = new SortedMap();
        map.put("user_id", String.valueOf(UserSession.getUserId()));
        map.put("follow_user_id", String.valueOf(targetUserId));
        map.put("accessToken", UserSession.getAccessToken());
        map.put("posi", posi);

        String path = base_url + "/nonolive/appserv/friends/unfollow";
        sendSigned(path, map, new ProtocolCallback() {
            @Override
            public void onSuccess(ResultEntity entity) {
                FollowEntity follow_entity = fromJson(entity.getBody(), FollowEntity.class);
                if (follow_entity != null) {
                    follow_entity._targetUserId = targetUserId;
                    postEvent(new EventWrapper(45077, follow_entity));
                } else {
                    postError(45078, new ApiError(-1, ""));
                }
            }

            @Override
            public void onError(ApiError error) {
                postError(45078, error);
            }
        });
    }

    public interface RelationCallback {
        void onLoaded(UserEntity user);
    }

    /**
     * Fetches the relation between userId and targetUserId from getUserRelation. A parsed
     * UserEntity, or null when the body neither parses nor equals "1", goes to the callback or out
     * as event 45133.
     */
    public void loadUserRelation(int userId, final int targetUserId, final RelationCallback callback) {
        String base_url = ServerUrls.getCloudAcsvrUrl();
        if (TextUtils.isEmpty(base_url))
            return;

        SortedMap map = new SortedMap();
        map.put("user_id", String.valueOf(userId));
        map.put("follow_user_id", String.valueOf(targetUserId));

        String path = base_url + "/nonolive/gappserv/friends/getUserRelation";
        sendSigned(path, map, new ProtocolCallback() {
            @Override
            public void onSuccess(ResultEntity entity) {
                UserEntity user = fromJson(entity.getBody(), UserEntity.class);
                if (user == null && "1".equals(entity.getBody())) {
                    // a bare "1" body still yields an entity for the target user
                    user = new UserEntity();
                    user.user_id = targetUserId;
                }
                if (callback != null) {
                    callback.onLoaded(user);
                } else {
                    postEvent(new EventWrapper(45133, user));
                }
            }

            @Override
            public void onError(ApiError error) {
                // Errors are posted as 45134 only when no callback was given; with a callback, a
                // failure produces no call and no event.
                if (callback == null) {
                    postError(45134, error);
                }
            }
        });
    }

    public interface SendCaptchaCallback {
        void onComplete();
        void onError(ApiError error);
    }

    /**
     * Same request as sendCaptchaWithCallback with a null callback, so the outcome always goes out
     * as code 45089 or error 45090.
     */
    public void sendCaptcha(String mobile, String mobileRegion, String type, boolean retry) {
        sendCaptchaWithCallback(mobile, mobileRegion, type, retry, null);
    }

    /**
     * Requests an SMS captcha for the number, sending type as category and retry as "1" or "0".
     * The callback, when given, replaces the 45089/45090 codes.
     */
    public void sendCaptchaWithCallback(String mobile, String mobileRegion, String type, boolean retry, final SendCaptchaCallback callback) {
        String base_url = ServerUrls.getCloudAcsvrUrl();
        if (TextUtils.isEmpty(base_url))
            return;

        SortedMap map = new SortedMap();
        map.put("mobile", mobile);
        map.put("mobile_region", addPlusPrefix(mobileRegion));
        map.put("category", type);
        map.put("retry", retry ? "1" : "0");

        String path = base_url + "/nonolive/gappserv/sms/sendCaptchaV2";
        sendSigned(path, map, new ProtocolCallback() {
            @Override
            public void onSuccess(ResultEntity entity) {
                if (callback != null)
                    callback.onComplete();
                else
                    postCode(45089);
            }

            @Override
            public void onError(ApiError error) {
                if (callback != null)
                    callback.onError(error);
                else
                    postError(45090, error);
            }
        });
    }

    /**
     * Asks whether a captcha is needed for the number, sent under the nnid1 key; the raw response
     * body string is posted as event 45297, or error 45298.
     */
    public void checkNeedCaptcha(String mobile) {
        String base_url = ServerUrls.getCloudAcsvrUrl();
        if (TextUtils.isEmpty(base_url))
            return;

        SortedMap map = new SortedMap();
        map.put("nnid1", mobile);
        String path = base_url + "/nonolive/gappserv/register/needcaptcha";

        sendSigned(path, map, new ProtocolCallback() {
            @Override
            public void onSuccess(ResultEntity entity) {
                postEvent(new EventWrapper(45297, entity.getBody()));
            }

            @Override
            public void onError(ApiError error) {
                postError(45298, error);
            }
        });
    }

    /**
     * Checks a captcha for the number and category, posting the raw body string as event 45091 or
     * error 45092.
     */
    public void verifyCaptcha(String mobile, String mobileRegion, String captcha, String type) {
        String base_url = ServerUrls.getCloudAcsvrUrl();
        if (TextUtils.isEmpty(base_url))
            return;

        SortedMap map = new SortedMap();
        map.put("mobile", mobile);
        map.put("mobile_region", addPlusPrefix(mobileRegion));
        map.put("captcha", captcha);
        map.put("category", type);

        String path = base_url + "/nonolive/gappserv/sms/verifyCaptchaV2";
        sendSigned(path, map, new ProtocolCallback() {
            @Override
            public void onSuccess(ResultEntity entity) {
                postEvent(new EventWrapper(45091, entity.getBody()));
            }

            @Override
            public void onError(ApiError error) {
                postError(45092, error);
            }
        });
    }

    /**
     * Resets the password using an SMS captcha, with category fixed at "reset_pass", posting the
     * raw body string as event 45093 or error 45094.
     */
    public void resetPassword(String mobile, String mobileRegion, String captcha, String pass) {
        String base_url = ServerUrls.getCloudAcsvrUrl();
        if (TextUtils.isEmpty(base_url))
            return;

        SortedMap map = new SortedMap();
        map.put("mobile", mobile);
        map.put("mobile_region", addPlusPrefix(mobileRegion));
        map.put("captcha", captcha);
        map.put("pass", pass);
        map.put("category", "reset_pass");

        String path = base_url + "/nonolive/gappserv/user/updatePassBySMSV2";
        sendSigned(path, map, new ProtocolCallback() {
            @Override
            public void onSuccess(ResultEntity entity) {
                postEvent(new EventWrapper(45093, entity.getBody()));
            }

            @Override
            public void onError(ApiError error) {
                postError(45094, error);
            }
        });
    }

    /**
     * Queries findOneV2 by mobile and region instead of user_id, posting the unparsed body string
     * as event 45085 or error 45086.
     */
    public void findUserByMobile(String mobile, String mobileRegion) {
        String base_url = ServerUrls.getCloudAcsvrUrl();
        if (TextUtils.isEmpty(base_url))
            return;

        SortedMap map = new SortedMap();
        map.put("mobile", mobile);
        map.put("mobile_region", addPlusPrefix(mobileRegion));
        String path = base_url + "/nonolive/gappserv/user/findOneV2";

        sendSigned(path, map, new ProtocolCallback() {
            @Override
            public void onSuccess(ResultEntity entity) {
                postEvent(new EventWrapper(45085, entity.getBody()));
            }

            @Override
            public void onError(ApiError error) {
                postError(45086, error);
            }
        });
    }

    public interface ProfileCallback {
        void onLoaded(UserProfileEntity profile);
        void onError(ApiError error);
    }

    /**
     * Loads the extended profile from profileV2. The parsed entity goes to the callback, or out as
     * event 45252 or error 45253 without one.
     */
    public void loadUserProfile(int userId, final ProfileCallback callback) {
        String base_url = ServerUrls.getCloudAcsvrUrl();
        if (TextUtils.isEmpty(base_url))
            return;

        SortedMap map = new SortedMap();
        map.put("user_id", String.valueOf(userId));

        String path = base_url + "/nonolive/gappserv/user/profileV2";

        sendSigned(path, map, new ProtocolCallback() {
            @Override
            public void onSuccess(ResultEntity entity) {
                UserProfileEntity user = fromJson(entity.getBody(), UserProfileEntity.class);
                Logger.logDebug("dq UserProfileEntity " + entity.getBody());
                if (callback != null) {
                    callback.onLoaded(user);
                } else {
                    postEvent(new EventWrapper(45252, user));
                }
            }

            @Override
            public void onError(ApiError error) {
                if (callback != null) {
                    callback.onError(error);
                } else {
                    postError(45253, error);
                }
            }
        });
    }

    public interface MatchedUsersCallback {
        void onLoaded(List<MatchUserEntity> users);
        void onComplete();
    }

    /**
     * Loads matched users in a single page of up to 1000. Success calls only onLoaded, and a
     * failure reaches the callback only as onComplete, with no error object. A null callback hears
     * nothing.
     */
    public void loadMatchedUsers(String accessToken, int userId, int page, final MatchedUsersCallback callback) {
        String base_url = ServerUrls.getCloudAcsvrUrl();
        if (TextUtils.isEmpty(base_url)) {
            return;
        }

        SortedMap map = new SortedMap();
        map.put("access_token", accessToken);
        map.put("user_id", String.valueOf(userId));
        map.put("page", String.valueOf(page));
        map.put("limit", "1000");

        String path = base_url + "/nonolive/cupid/matched_list/find";
        sendSigned(path, map, new ProtocolCallback() {
            @Override
            public void onSuccess(ResultEntity entity) {
                // The anonymous TypeToken subclass keeps the generic List<MatchUserEntity> type at
                // runtime, which Gson needs to build typed list elements.
                List<MatchUserEntity> list = fromJsonList(entity.getBody(),
                        new TypeToken<List<MatchUserEntity>>(){}.getType());
                if (callback != null) {
                    callback.onLoaded(list);
                }
            }

            @Override
            public void onError(ApiError error) {
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
    }

    /**
     * Passes the caller's callback straight to sendSigned, so it receives the raw ResultEntity
     * unparsed. The callback must be non-null, because the empty-URL path calls it directly with
     * ApiError(-1, "").
     */
    public void loadFollowList(int userId, int page, int limit, ProtocolCallback callback) {
        String base_url = ServerUrls.getCloudAcsvrUrl();
        if (TextUtils.isEmpty(base_url)) {
            callback.onError(new ApiError(-1, ""));
            return;
        }

        SortedMap map = new SortedMap();
        map.put("user_id", String.valueOf(userId));
        map.put("page", String.valueOf(page));
        map.put("limit", String.valueOf(limit));

        String path = base_url + "/nonolive/gappserv/user/followList";
        sendSigned(path, map, callback);
    }

    /**
     * Parameters come in the order page, limit, userId, unlike the other loaders. The callback is
     * wrapped so a null one is tolerated, and the raw ResultEntity is passed through unparsed.
     */
    public void loadFansList(int page, int limit, int userId, final ProtocolCallback callback) {
        String base_url = ServerUrls.getCloudAcsvrUrl();
        if (TextUtils.isEmpty(base_url))
            return;

        SortedMap map = new SortedMap();
        map.put("user_id", String.valueOf(userId));
        map.put("page", String.valueOf(page));
        map.put("limit", String.valueOf(limit));

        String path = base_url + "/nonolive/gappserv/user/fansList";
        sendSigned(path, map, new ProtocolCallback() {
            @Override
            public void onSuccess(ResultEntity entity) {
                if (callback != null)
                    callback.onSuccess(entity);
            }

            @Override
            public void onError(ApiError error) {
                if (callback != null)
                    callback.onError(error);
            }
        });
    }

    /**
     * Hits the same followList endpoint as loadFollowList, but a null callback is tolerated and a
     * missing base URL returns silently instead of reporting an error.
     */
    public void loadFollowingPage(final int userId, final int page, final int limit, final ProtocolCallback callback) {
        String base_url = ServerUrls.getCloudAcsvrUrl();
        if (TextUtils.isEmpty(base_url))
            return;

        SortedMap map = new SortedMap();
        map.put("user_id", String.valueOf(userId));
        map.put("page", String.valueOf(page));
        map.put("limit", String.valueOf(limit));

        String path = base_url + "/nonolive/gappserv/user/followList";
        sendSigned(path, map, new ProtocolCallback() {
            @Override
            public void onSuccess(ResultEntity entity) {
                if (callback != null)
                    callback.onSuccess(entity);
            }

            @Override
            public void onError(ApiError error) {
                if (callback != null)
                    callback.onError(error);
            }
        });
    }
}
