/*
 * Turns a protocol response into a UserListCallback result. Errors are passed through unchanged,
 * and a successful body is parsed into a user list with UserListTypeToken.
 */
package tornevel;

import com.ixvivel.android.protocols.base.ResultEntity;
import com.ixvivel.android.protocols.entity.UserEntity;

import java.util.List;

public final class ListLoadCallback implements ProtocolCallback {
    public ListLoadCallback(UserListCallback callback) {
        this.callback = callback;
    }

    /**
     * Receives every result of this adapter and must be non-null, because both methods call it
     * without a check.
     */
    final UserListCallback callback;

    @Override
    public final void onError(ApiError error) {
        callback.onError(error);
    }

    @Override
    public final void onSuccess(ResultEntity entity) {
        // A null result or body returns silently, so in that case the callback gets neither
        // onError nor onUsersLoaded.
        if(entity == null || entity.getBody() == null) {
            return;
        }
        new UserApi();
        List<? extends UserEntity> list = UserApi.fromJsonList(entity.getBody(), new UserListTypeToken().getType());
        callback.onUsersLoaded(list);
    }
}
