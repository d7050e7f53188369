/*
 * View contract for a user's gift rank screen. It shows messages, errors, a rank with its entry,
 * refresh and loading state and a count, and reports whether it is empty.
 */
package tornevel;

import com.ixvivel.android.protocols.entity.UserProfileEntity;

public interface UserGiftRankView extends MvpView {
    void showMessage(String text);

    void showGiftRank(int rank, UserProfileEntity.GiftRankBean rankBean);

    void showRefresh(boolean isLoadMore);

    void showError(String text);

    void setCount(int count);

    void showLoading();

    void hideLoading();

    void onRefreshDone();

    boolean isEmpty();
}
