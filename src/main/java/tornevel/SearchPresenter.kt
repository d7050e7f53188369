package tornevel

import com.ixvivel.android.modules.main.search.entity.HotWordEntity
import com.ixvivel.android.modules.main.search.entity.LanguageEntity
import com.ixvivel.android.protocols.entity.UserEntity

/**
 * Searches users by keyword in pages of 20 and passes hot words and languages on to the view.
 */
class SearchPresenter : Presenter<SearchResultView>() {

    val repository: SearchHistoryRepository by lazy { SearchHistoryRepository() }

    var page = 1
    var keyword = ""
    private val pageSize = 20

    fun search(key: String) {
        keyword = key
        val callback = object : UserPageCallback {
            override fun showUsers(list: List<UserEntity>) {
                val v = view ?: return
                // The first page replaces the results, later pages are appended.
                if (page == 1) {
                    v.showFollowers(list)
                    if (list.isEmpty()) {
                        v.showEmpty()
                    }
                } else {
                    v.showFans(list)
                }
                // A page shorter than the limit ends the list.
                if (list.size < pageSize) {
                    v.onLastPageLoaded()
                }
                v.finishLoadMore()
            }

            override fun onError(error: ApiError) {
                view?.showError(error.message ?: "")
                view?.finishLoadMore()
            }
        }
        repository.liveHomeProtocol.searchUsersPaged(key, page, pageSize,
                SearchHistoryRepository.UserSearchCallback(repository, callback))
    }

    class HotWordsResultCallback(private val presenter: SearchPresenter) : HotWordListCallback {
        override fun showHotWords(hotWords: List<HotWordEntity>) {
            presenter.view?.showHotWords(hotWords)
        }

        override fun onError(error: ApiError?) {
        }
    }

    class LanguagesResultCallback(private val presenter: SearchPresenter) : LanguageListCallback {
        override fun showLanguages(languageEntities: List<LanguageEntity>) {
            presenter.view?.showLanguages(languageEntities)
        }

        override fun onError(error: ApiError?) {
        }
    }
}
