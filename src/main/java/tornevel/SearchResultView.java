/*
 * View contract for a search screen. It shows languages, tags, hot words, followers, fans, and
 * empty or error states, exposes the current users, and signals paging through onLastPageLoaded
 * and finishLoadMore.
 */
package tornevel;

import com.ixvivel.android.modules.main.search.entity.HotWordEntity;
import com.ixvivel.android.modules.main.search.entity.LanguageEntity;
import com.ixvivel.android.protocols.entity.UserEntity;

import java.util.List;

public interface SearchResultView extends MvpView {
    void showLanguages(List<LanguageEntity> languages);

    List<UserEntity> getUsers();

    void showEmpty();

    void showTags(List<String> tags);

    void showFollowers(List<? extends UserEntity> followers);

    void showFans(List<? extends UserEntity> fans);

    void showHotWords(List<HotWordEntity> hotWords);

    void onLastPageLoaded();

    void finishLoadMore();

    void showError(String title);

}
