/*
 * Requests VIP and noble configuration from the cloud access server and hands the parsed results
 * to listeners. Each method reads the base URL from ServerUrls.getCloudAcsvrUrl() and returns
 * without any callback or event when it is empty. Reads go out as signed GETs through sendSigned,
 * while prop use and noble updates are JSON POSTs through sendRaw. Results reach callers either as
 * EventBus events with fixed success and error code pairs or through the per-method callback
 * interfaces, and fetchNobleConfig also rewrites the shared ListState.
 */
package tornevel;

import android.text.TextUtils;

import com.ixvivel.android.common.base.EventWrapper;
import com.ixvivel.android.protocols.base.ResultEntity;
import com.ixvivel.android.protocols.base.SortedMap;
import com.ixvivel.android.protocols.entity.VipAvatarConfigList;
import com.ixvivel.android.protocols.entity.VipBarrageConfigList;
import com.ixvivel.android.protocols.entity.VipEnterRoomConfigList;
import com.ixvivel.android.protocols.entity.VipMetaDataList;
import com.ixvivel.android.protocols.entity.VipNobleConfig;
import com.ixvivel.android.protocols.entity.VipRecommendCardResult;
import com.ixvivel.android.protocols.entity.VipRecommendList;
import com.ixvivel.android.protocols.entity.VipUserCardConfigList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mục đích: Protocol lấy cấu hình VIP/Noble.
 * Gồm: recommend card, dùng prop, user card config, avatar config, barrage config, 
 * enter room config, noble metadata, noble config, update noble config.
 */
public final class VipConfigProtocol extends ProtocolBase {

    /** Lấy danh sách recommend, kết quả gửi qua EventBus */
    public final void requestRecommendCards() {
        String base = ServerUrls.getCloudAcsvrUrl();
        // An empty base URL ends the call silently: no event is posted, so listeners waiting for
        // 45285 or 45286 receive nothing.
        if (TextUtils.isEmpty(base)) return;

        SortedMap params = new SortedMap();
        // The empty map still gains the common parameters and sign inside sendSigned.
        sendSigned(base + "/nonolive/appserv/recommendContent/cardReco", params, new ProtocolCallback() {
            @Override
            public void onSuccess(ResultEntity resultEntity) {
                // fromJson returns null when the body cannot be parsed, so the event can carry
                // null data.
                VipRecommendList data = fromJson(resultEntity.getBody(), VipRecommendList.class);
                postEvent(new EventWrapper(45285, data));
            }

            @Override
            public void onError(ApiError error) {
                // Failure posts 45286 with the ApiError, which is either the server's fail entity
                // or a code -1 transport error.
                postError(45286, error);
            }
        });
    }

    /**
     * Callback form of requestRecommendCards: same endpoint, but results go to the caller instead
     * of EventBus.
     */
    public interface RecommendListCallback {
        void onSuccess(VipRecommendList recommendList);
        void onError(ApiError error);
    }

    /** Lấy danh sách recommendation */
    public final void fetchRecommendCards(RecommendListCallback callback) {
        String base = ServerUrls.getCloudAcsvrUrl();
        if (TextUtils.isEmpty(base)) return;

        SortedMap params = new SortedMap();
        sendSigned(base + "/nonolive/appserv/recommendContent/cardReco", params, new ProtocolCallback() {
            @Override
            public void onSuccess(ResultEntity resultEntity) {
                VipRecommendList data = fromJson(resultEntity.getBody(), VipRecommendList.class);
                // The parsed list may be null when the body does not match VipRecommendList.
                callback.onSuccess(data);
            }

            @Override
            public void onError(ApiError error) {
                callback.onError(error);
            }
        });
    }

    /** Sử dụng prop cho anchor */
    public final void usePropForAnchor(String token, int propId, int anchorId) {
        String base = ServerUrls.getCloudAcsvrUrl();
        if (TextUtils.isEmpty(base)) return;

        JSONObject json = new JSONObject();
        try {
            // Example: token "t", prop 5 and anchor 9 give
            // {"access_token":"t","prop_id":5,"amount":1,"prop_params":{"anchor_id":9}}, with keys
            // in any order; amount is always 1.
            json.put("access_token", token);
            json.put("prop_id", propId);
            json.put("amount", 1);

            JSONObject extra = new JSONObject();
            extra.put("anchor_id", anchorId);
            json.put("prop_params", extra);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Success posts event 45287 with the parsed VipRecommendCardResult; failure posts 45288
        // with the ApiError.
        sendRaw(base + "/nonolive/propsrv/prop/use", json.toString(), new ProtocolCallback() {
            @Override
            public void onSuccess(ResultEntity resultEntity) {
                VipRecommendCardResult result = fromJson(resultEntity.getBody(), VipRecommendCardResult.class);
                postEvent(new EventWrapper(45287, result));
            }

            @Override
            public void onError(ApiError error) {
                postError(45288, error);
            }
        });
    }

    /**
     * Unlike ProtocolCallback, onError here carries no ApiError; the error detail goes out only on
     * EventBus.
     */
    public interface MetaDataCallback {
        void onSuccess(VipMetaDataList data);
        void onError();
    }

    /** Lấy metadata Noble */
    public final void fetchNobleMetadata(MetaDataCallback callback) {
        String base = ServerUrls.getCloudAcsvrUrl();
        if (TextUtils.isEmpty(base)) return;

        SortedMap params = new SortedMap();
        sendSigned(base + "/nonolive/noblesrv/noble/metadata", params, new ProtocolCallback() {
            @Override
            public void onSuccess(ResultEntity resultEntity) {
                VipMetaDataList data = fromJson(resultEntity.getBody(), VipMetaDataList.class);
                // The caller's callback runs first, and then event 45291 is posted with the same
                // data, so both listeners see one result.
                if (callback != null) {
                    callback.onSuccess(data);
                }
                postEvent(new EventWrapper(45291, data));
            }

            @Override
            public void onError(ApiError error) {
                // On failure both the callback and event 45292 fire; a null callback only skips
                // the first.
                if (callback != null) {
                    callback.onError();
                }
                postError(45292, error);
            }
        });
    }

    /**
     * This interface and the barrage, enter-room and user-card interfaces below report errors
     * without detail, because the ApiError is dropped.
     */
    public interface AvatarCallback {
        void onSuccess(VipAvatarConfigList data);
        void onError();
    }

    /** Lấy cấu hình trang trí avatar */
    public final void fetchAvatarDecorations(AvatarCallback callback) {
        String base = ServerUrls.getCloudAcsvrUrl();
        if (TextUtils.isEmpty(base)) return;

        SortedMap params = new SortedMap();
        // No event is posted here, so with a null callback the result is thrown away.
        sendSigned(base + "/nonolive/appserv/avatarDecoration/list", params, new ProtocolCallback() {
            @Override
            public void onSuccess(ResultEntity resultEntity) {
                VipAvatarConfigList data = fromJson(resultEntity.getBody(), VipAvatarConfigList.class);
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onError(ApiError error) {
                if (callback != null) {
                    callback.onError();
                }
            }
        });
    }

    public interface BarrageCallback {
        void onSuccess(VipBarrageConfigList data);
        void onError();
    }

    /** Lấy cấu hình tin nhắn bay */
    public final void fetchBarrageConfig(BarrageCallback callback) {
        String base = ServerUrls.getCloudAcsvrUrl();
        if (TextUtils.isEmpty(base)) return;

        SortedMap params = new SortedMap();
        // Same pattern as fetchAvatarDecorations, with the result parsed as VipBarrageConfigList.
        sendSigned(base + "/nonolive/appserv/flyText/list", params, new ProtocolCallback() {
            @Override
            public void onSuccess(ResultEntity resultEntity) {
                VipBarrageConfigList data = fromJson(resultEntity.getBody(), VipBarrageConfigList.class);
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onError(ApiError error) {
                if (callback != null) {
                    callback.onError();
                }
            }
        });
    }

    public interface EnterRoomCallback {
        void onSuccess(VipEnterRoomConfigList data);
        void onError();
    }

    /** Lấy cấu hình hiệu ứng vào phòng */
    public final void fetchEnterRoomEffects(EnterRoomCallback callback) {
        String base = ServerUrls.getCloudAcsvrUrl();
        if (TextUtils.isEmpty(base)) return;

        SortedMap params = new SortedMap();
        // Same pattern, parsed as VipEnterRoomConfigList.
        sendSigned(base + "/nonolive/appserv/enterRoomEffect/list", params, new ProtocolCallback() {
            @Override
            public void onSuccess(ResultEntity resultEntity) {
                VipEnterRoomConfigList data = fromJson(resultEntity.getBody(), VipEnterRoomConfigList.class);
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onError(ApiError error) {
                if (callback != null) {
                    callback.onError();
                }
            }
        });
    }

    public interface UserCardCallback {
        void onSuccess(VipUserCardConfigList data);
        void onError();
    }

    /** Lấy cấu hình thẻ user */
    public final void fetchUserCardEffects(UserCardCallback callback) {
        String base = ServerUrls.getCloudAcsvrUrl();
        if (TextUtils.isEmpty(base)) return;

        SortedMap params = new SortedMap();
        // Same pattern, parsed as VipUserCardConfigList.
        sendSigned(base + "/nonolive/appserv/userCardEffect/list", params, new ProtocolCallback() {
            @Override
            public void onSuccess(ResultEntity resultEntity) {
                VipUserCardConfigList data = fromJson(resultEntity.getBody(), VipUserCardConfigList.class);
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onError(ApiError error) {
                if (callback != null) {
                    callback.onError();
                }
            }
        });
    }

    /** Lấy cấu hình Noble */
    public final void fetchNobleConfig() {
        String base = ServerUrls.getCloudAcsvrUrl();
        if (TextUtils.isEmpty(base)) return;

        // sendSigned replaces the null params with an empty map, so only the common parameters are
        // sent.
        sendSigned(base + "/nonolive/noblesrv/user/noble/get/config", (SortedMap) null, new ProtocolCallback() {
            @Override
            public void onSuccess(ResultEntity resultEntity) {
                VipNobleConfig config = fromJson(resultEntity.getBody(), VipNobleConfig.class);
                // ListState comes from its holder singleton, so the updates below are seen by
                // every reader of that instance.
                ListState store = ListState.Holder.getInstance();
                if (config != null) {
                    // dirty becomes true only when close_noble_effect equals 1.
                    store.dirty = config.close_noble_effect == 1;
                    // Entries are rebuilt only when texts is non-empty; an empty or missing list
                    // leaves the previous entries in place.
                    if (config.texts != null && config.texts.size() > 0) {
                        store.entries.clear();
                        for (int i = 0; i < config.texts.size(); i++) {
                            String text = config.texts.get(i);
                            boolean enabled = false;
                            try {
                                // texts_enable is read alongside texts by index. A missing or
                                // shorter list, or a null entry, throws here and leaves that text
                                // disabled. Example: texts ["a","b"] with texts_enable [1] make
                                // "a" enabled and "b" disabled.
                                enabled = config.texts_enable.get(i).intValue() == 1;
                            } catch (Exception ignored) {}
                            store.entries.add(new KeyedFlag(text, enabled));
                        }
                    }
                }
                // Event 45314 is posted even when parsing failed and ListState was left unchanged.
                postCode(45314);
            }

            @Override
            public void onError(ApiError error) {
                postError(45315, error);
            }
        });
    }

    public interface NobleUpdateCallback {
        void onSuccess();
        void onError(ApiError error);
    }

    /** Cập nhật cấu hình Noble của người dùng */
    public final void updateNobleConfig(int closeNobleEffect, NobleUpdateCallback callback) {
        String base = ServerUrls.getCloudAcsvrUrl();
        // As in the other methods, no callback runs when the base URL is empty.
        if (TextUtils.isEmpty(base)) return;

        String url = base + "/nonolive/noblesrv/user/noble/update/config";
        JSONObject json = new JSONObject();
        try {
            // The body is only {"close_noble_effect": value}. ListState is not updated here; a
            // later fetchNobleConfig is what updates it locally.
            json.put("close_noble_effect", closeNobleEffect);
        } catch (Exception e) {
            e.printStackTrace();
        }

        sendRaw(url, json.toString(), new ProtocolCallback() {
            @Override
            public void onSuccess(ResultEntity resultEntity) {
                if (callback != null) {
                    // Success passes no data; the response body is not read.
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(ApiError error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });
    }
}
