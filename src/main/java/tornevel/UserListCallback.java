/*
 * Receives the result of a user list request; ListLoadCallback and ListRefreshCallback deliver
 * into it.
 */
package tornevel;

import com.ixvivel.android.protocols.entity.UserEntity;

import java.util.List;

public interface UserListCallback {
    
    void onError(ApiError error);

    void onUsersLoaded(List<? extends UserEntity> users);
}
