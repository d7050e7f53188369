/*
 * Groups the presenter and view contracts of a user list. The presenter handles item clicks and
 * page selection, and the view shows users, a toast, a load failure or a private-list state.
 */
package tornevel;

import com.ixvivel.android.protocols.entity.UserEntity;

import java.util.List;

public final class UserListContract {
   public static interface ListPresenter extends VoidCallback {
      void onItemClicked(int position, String text, String extra);

      void onPageSelected(int page, int pageSize, int total);
   }

   public static interface ListView extends ValueCallback<ListPresenter> {
      void showUsers(List<UserEntity> users);

      void showToast(String message);

      void showLoadFailed();

      void showListPrivate();
  }
}
