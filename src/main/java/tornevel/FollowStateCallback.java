/*
 * Callback that receives a loaded follow state entity or the ApiError from its request.
 */
package tornevel;

import com.ixvivel.android.modules.main.category.model.FollowStateEntity;

/**
 * 关注状态回调接口
 */
public interface FollowStateCallback {
    void onFollowStateLoaded(FollowStateEntity state);
    void onError(ApiError error);
}
