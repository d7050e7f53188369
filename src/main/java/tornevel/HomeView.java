/*
 * View contract for the home list: it shows items, with or without banners, reports the items it
 * holds, and ends refresh and load-more with loading or failure states.
 */
package tornevel;

import com.ixvivel.android.protocols.entity.BannerEntity;

import java.util.ArrayList;
import java.util.List;

public interface HomeView extends MvpView {

    void finishLoadMore();

    void showLoadFailed();

    /**
     * Accepts any SeatUserItem subtype list, while getItems returns the plain SeatUserItem list.
     */
    void showItems(List<? extends SeatUserItem> items);

    void showItemsWithBanners(List<? extends SeatUserItem> items, ArrayList<BannerEntity> banners);

    void setLoadingState(boolean isLoading, boolean isLoadFailed);

    void restoreLiveState(boolean showLiveState);

    void showError(String err);

    List<SeatUserItem> getItems();

    void stopLoadMore();

    void finishRefresh();
}
