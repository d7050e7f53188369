/*
 * Runs a paged search of live users by language through LiveSearchRepository and wraps each
 * UserEntity as a SeatUserItem with arguments 1 and 1. Page 1 goes to appendSeatItems and later
 * pages to showSeatItems. page advances only when a full page brings new items. refreshByLanguage
 * resets it to 1 before searching.
 */
package tornevel

import com.ixvivel.android.protocols.entity.UserEntity

class SearchLivePresenter : Presenter<SeatListView>() {
    private var retryCount: Int = 0
    private val searchLiveModel: LiveSearchRepository by lazy { LiveSearchRepository() }
    private var page = 1
    private val pageSize = 30

    fun searchByLanguage(language: String) {
        val model = searchLiveModel
        val callback = object : UserBatchCallback {
            override fun showUsers(list: List<UserEntity>?) {
                if (view == null) {
                    // With no view attached, the same search is reissued, at most three times over
                    // the presenter's life, because retryCount is never reset.
                    if (retryCount < 3) {
                        retryCount++
                        searchByLanguage(language)
                    }
                    return
                }
                var size = 0

                list?.let {
                    val tlist = ArrayList<SeatUserItem>()
                    for (entity in it) {
                        tlist.add(SeatUserItem(entity, 1, 1))
                    }
                    size = tlist.size
                    if (page != 1) {
                        // Later pages drop items equal to ones already in view.seatItems.
                        tlist.removeAll(view!!.seatItems)
                    }
                    if (page == 1) {
                        view?.appendSeatItems(tlist)
                    } else {
                        view?.showSeatItems(tlist)
                    }
                    // size is counted before that removal. For example, 30 results that are all
                    // already shown give size 30 but an empty tlist, which stops loading without
                    // advancing page.
                    if (size < pageSize || tlist.size == 0) {
                        view?.stopLoadMore()
                    } else {
                        page++
                        view?.finishLoadMore()
                    }
                } ?: view?.finishLoadMore()
                view?.finishRefresh()
            }

            override fun onError(failEntity: ApiError) {
                // Errors that arrive with no view attached are ignored, with no retry.
                if (view != null) {
                    failEntity.message?.takeIf { it.isNotEmpty() }?.let {
                        view?.showError(it)
                    }
                    view?.finishRefresh()
                }
            }
        }
        model.liveHomeProtocol.getLanguageDetailList(language, page, pageSize, LiveSearchRepository.LiveSearchCallback(model, callback))
    }

    fun refreshByLanguage(language: String) {
        page = 1
        searchByLanguage(language)
    }
}
