/*
 * Receives the result of a paged user load, which is either an ApiError or the users.
 */
package tornevel;

import com.ixvivel.android.protocols.entity.UserEntity;

import java.util.List;

public interface UserPageCallback {
    void onError(ApiError error);

    void showUsers(List<? extends UserEntity> list);

}
