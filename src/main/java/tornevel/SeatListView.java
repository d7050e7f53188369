/*
 * View contract for a paged seat list. It replaces or appends seat items, exposes the current
 * items, ends refresh or load-more, stops further loading, and shows errors.
 */
package tornevel;

import java.util.List;

public interface SeatListView extends MvpView {
    void showSeatItems(List<? extends SeatUserItem> seatItems);

    void appendSeatItems(List<? extends SeatUserItem> seatItems);

    List<SeatUserItem> getSeatItems();

    void finishRefresh();

    void finishLoadMore();

    void showError(String title);

    void stopLoadMore();

}
