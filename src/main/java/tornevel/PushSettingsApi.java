/*
 * Reads and updates the user's message-box and push notification settings on the cloud server.
 * Every method gets the base URL from ServerUrls and returns silently when it is empty. The update
 * methods post a raw JSON body whose close_* keys are set to 1 where the method name says off and
 * to 0 where it says on; getMessageConfig and setAnchorLivePush send signed params instead.
 * Results go out as one success and one error event code per method. The exceptions are
 * getMessageConfig, which answers through PushConfigCallback, and updateCommonPushTypes, which
 * ignores the response.
 */
package tornevel;

import android.text.TextUtils;

import com.ixvivel.android.common.base.EventWrapper;
import com.ixvivel.android.protocols.base.ResultEntity;
import com.ixvivel.android.protocols.base.SortedMap;
import com.ixvivel.android.protocols.entity.PushConfigEntity;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PushSettingsApi extends ProtocolBase {

    /**
     * Fetch push/msg-box configuration
     */
    public final void getMessageConfig(final PushConfigCallback callback) {
        String baseUrl = ServerUrls.getCloudAcsvrUrl();
        if (TextUtils.isEmpty(baseUrl)) {
            return;
        }

        SortedMap params = new SortedMap();
        String url = baseUrl + "/nonolive/msgbox/message/config/get";
        // Signed request with no params. Errors are dropped, and the callback runs only when both
        // it and the parsed config are non-null.
        this.sendSigned(url, params, new ProtocolCallback() {

            @Override
            public void onSuccess(ResultEntity resultEntity) {
                PushConfigEntity config = fromJson(resultEntity.getBody(), PushConfigEntity.class);
                if (callback == null || config == null) {
                    return;
                }
                callback.onPushConfig(config);
            }

            @Override
            public void onError(ApiError apiError) {
            }
        });
    }

    public final void setVideoCommentLikedPushOff(final int type) {
        String baseUrl = ServerUrls.getCloudAcsvrUrl();

        if (TextUtils.isEmpty(baseUrl)) {
            return;
        }

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("is_logout", 0);
            // type 1 targets the video-comment keys and type 2 the video-liked keys; any other
            // type sends only is_logout. Here the msg flag is 0 and the push flag is 1.
            if (type == 1) {
                jsonObject.put("close_video_comment_msg", 0);
                jsonObject.put("close_video_comment_push", 1);
            } else if (type == 2) {
                jsonObject.put("close_video_liked_msg", 0);
                jsonObject.put("close_video_liked_push", 1);
            }
        } catch (Exception e) {
            // If a put throws, the request below is still sent, with only the keys added before
            // the failure.
            e.printStackTrace();
        }

        String url = baseUrl + "/nonolive/msgbox/message/config/video/update";
        this.sendRaw(url, jsonObject.toString(), new ProtocolCallback() {

            @Override
            public void onError(ApiError apiError) {
                postError(45270, apiError);
            }

            @Override
            public void onSuccess(ResultEntity resultEntity) {
                postCode(45269);
            }
        });
    }

    public final void setVideoCommentLikedAllOn(final int type) {
        String baseUrl = ServerUrls.getCloudAcsvrUrl();

        if (TextUtils.isEmpty(baseUrl)) {
            return;
        }

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("is_logout", 0);
            // Both the msg and push flags are 0 for the chosen type.
            if (type == 1) {
                jsonObject.put("close_video_comment_msg", 0);
                jsonObject.put("close_video_comment_push", 0);
            } else if (type == 2) {
                jsonObject.put("close_video_liked_msg", 0);
                jsonObject.put("close_video_liked_push", 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String url = baseUrl + "/nonolive/msgbox/message/config/video/update";
        this.sendRaw(url, jsonObject.toString(), new ProtocolCallback() {

            @Override
            public void onError(ApiError apiError) {
                postError(45272, apiError);
            }

            @Override
            public void onSuccess(ResultEntity resultEntity) {
                postCode(45271);
            }
        });
    }

    public final void setVideoCommentLikedAllOff(final int type) {
        String baseUrl = ServerUrls.getCloudAcsvrUrl();

        if (TextUtils.isEmpty(baseUrl)) {
            return;
        }

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("is_logout", 0);
            // Both the msg and push flags are 1 for the chosen type.
            if (type == 1) {
                jsonObject.put("close_video_comment_msg", 1);
                jsonObject.put("close_video_comment_push", 1);
            } else if (type == 2) {
                jsonObject.put("close_video_liked_msg", 1);
                jsonObject.put("close_video_liked_push", 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String url = baseUrl + "/nonolive/msgbox/message/config/video/update";
        this.sendRaw(url, jsonObject.toString(), new ProtocolCallback() {

            @Override
            public void onError(ApiError apiError) {
                postError(45274, apiError);
            }

            @Override
            public void onSuccess(ResultEntity resultEntity) {
                postCode(45273);
            }
        });
    }

    public final void enableVideoPush(final int type) {
        String baseUrl = ServerUrls.getCloudAcsvrUrl();

        if (TextUtils.isEmpty(baseUrl)) {
            return;
        }

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("is_logout", 0);
            // Only the push flag is sent, as 0; the msg key is left out of the body.
            if (type == 1) {
                jsonObject.put("close_video_comment_push", 0);
            } else if (type == 2) {
                jsonObject.put("close_video_liked_push", 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String url = baseUrl + "/nonolive/msgbox/message/config/video/update";
        this.sendRaw(url, jsonObject.toString(), new ProtocolCallback() {

            @Override
            public void onError(ApiError apiError) {
                postError(45276, apiError);
            }

            @Override
            public void onSuccess(ResultEntity resultEntity) {
                postCode(45275);
            }
        });
    }

    public final void disableVideoPush(final int type) {
        String baseUrl = ServerUrls.getCloudAcsvrUrl();

        if (TextUtils.isEmpty(baseUrl)) {
            return;
        }

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("is_logout", 0);
            // Only the push flag is sent, as 1; the msg key is left out.
            if (type == 1) {
                jsonObject.put("close_video_comment_push", 1);
            } else if (type == 2) {
                jsonObject.put("close_video_liked_push", 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String url = baseUrl + "/nonolive/msgbox/message/config/video/update";
        this.sendRaw(url, jsonObject.toString(), new ProtocolCallback() {

            @Override
            public void onError(ApiError apiError) {
                postError(45278, apiError);
            }

            @Override
            public void onSuccess(ResultEntity resultEntity) {
                postCode(45277);
            }
        });
    }

    public final void setNewFriendMsg(final int newFriendMsg) {
        String baseUrl = ServerUrls.getCloudAcsvrUrl();

        if (TextUtils.isEmpty(baseUrl)) {
            return;
        }

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("is_logout", 0);
            // The argument is sent unchanged as the value, so callers supply the 0 or 1
            // themselves.
            jsonObject.put("close_new_friend_msg", newFriendMsg);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String url = baseUrl + "/nonolive/msgbox/message/config/friends/update";
        this.sendRaw(url, jsonObject.toString(), new ProtocolCallback() {

            @Override
            public void onError(ApiError apiError) {
                postError(45280, apiError);
            }

            @Override
            public void onSuccess(ResultEntity resultEntity) {
                postCode(45279);
            }
        });
    }

    public final void setLiveNotifications(final int flag) {
        String baseUrl = ServerUrls.getCloudAcsvrUrl();

        if (TextUtils.isEmpty(baseUrl)) {
            return;
        }

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("is_logout", 0);
            // flag is sent unchanged, while sup_new_live_push is always 1.
            jsonObject.put("close_all_live_push", flag);
            jsonObject.put("sup_new_live_push", 1);

        } catch (Exception e) {
            e.printStackTrace();
        }

        String url = baseUrl + "/nonolive/msgbox/message/config/live/update";
        this.sendRaw(url, jsonObject.toString(), new ProtocolCallback() {

            @Override
            public void onError(ApiError apiError) {
                postError(45282, apiError);
            }

            @Override
            public void onSuccess(ResultEntity resultEntity) {
                postCode(45281);
            }
        });
    }

    public final void setAnchorLivePush(final int followUserID, final int flag) {
        String baseUrl = ServerUrls.getCloudAcsvrUrl();

        if (TextUtils.isEmpty(baseUrl)) {
            return;
        }

        SortedMap params = new SortedMap();
        // Unlike the other updates, this one sends signed params with the id and flag as strings;
        // success posts followUserID as the event payload.
        params.put("follow_user_id", String.valueOf(followUserID));
        params.put("close_push", String.valueOf(flag));

        String url = baseUrl + "/nonolive/msgbox/message/config/anchorlive/update";
        this.sendSigned(url, params, new ProtocolCallback() {

            @Override
            public void onError(ApiError apiError) {
                postError(45284, apiError);
            }

            @Override
            public void onSuccess(ResultEntity resultEntity) {
                postEvent(new EventWrapper(45283, followUserID));
            }
        });

    }

    public final void updateCommonPushTypes(String[] pushTypes) {
        String baseUrl = ServerUrls.getCloudAcsvrUrl();

        if (TextUtils.isEmpty(baseUrl)) {
            return;
        }

        JSONObject jsonObject = new JSONObject();

        try {
            // is_logout is 1 here, while every other update in this class sends 0.
            jsonObject.put("is_logout", 1);

            if (!TextUtils.isEmpty(null)) {
                jsonObject.put("fcm_id", null);
            }

            JSONArray sup_msg_type = new JSONArray();

            // Null or empty pushTypes leave sup_msg_type as an empty array, which is still sent;
            // sup_push_type is always empty.
            if (pushTypes != null && pushTypes.length > 0) {
                for (String pushType : pushTypes) {
                    sup_msg_type.put(pushType);
                }
            }

            JSONArray sup_push_type = new JSONArray();

            jsonObject.put("sup_msg_type", sup_msg_type);
            jsonObject.put("sup_push_type", sup_push_type);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String url = baseUrl + "/nonolive/msgbox/message/config/common/update";
        // Both callbacks are empty, so neither success nor failure is reported.
        this.sendRaw(url, jsonObject.toString(), new ProtocolCallback() {

            @Override
            public void onError(ApiError apiError) {
            }

            @Override
            public void onSuccess(ResultEntity resultEntity) {
            }
        });
    }

    /**
     * Receives the parsed config from getMessageConfig; it is not called on errors.
     */
    public interface PushConfigCallback {
        void onPushConfig(PushConfigEntity entity);
    }
}
