/*
 * Pairs a presenter that refreshes, pages and reports events with a view that gets its presenter
 * through onValue. The view shows a page of users, a toast, a load failure or a private list.
 */
package tornevel;

import com.ixvivel.android.protocols.entity.UserEntity;

import java.util.List;

public final class PagedUserListContract {

    public interface  Presenter extends VoidCallback {

        void refresh();

        void loadMore();

        void reportEvent(int ver, String topic, String nid);
    }

    public interface  View extends ValueCallback<Presenter> {

        void showUsers(List<UserEntity> list, int page, int pageSize);

        void showToast(String msg);

        void showLoadFailed();

        void showListPrivate();
    }
}
