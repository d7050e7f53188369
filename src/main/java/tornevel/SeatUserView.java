/*
 * View contract for a seat user screen. It covers loading state, refreshing and reading the user
 * list and page count, showing users, followers and seat items, and empty or error states.
 */
package tornevel;

import com.ixvivel.android.protocols.entity.UserEntity;

import java.util.ArrayList;
import java.util.List;

public interface SeatUserView extends MvpView {
    void showLoading();

    void hideLoading();

    void refreshUsers();

    ArrayList<UserEntity> getUsers();

    int getPageCount();

    void showUsers(List<? extends UserEntity> users);

    void showFollowers(List<? extends UserEntity> users);

    void showSeatItems(List<? extends SeatUserItem> seatItems);

    void appendSeatItems(List<? extends SeatUserItem> seatItems);

    void showEmpty();

    void showError(String title);

}
