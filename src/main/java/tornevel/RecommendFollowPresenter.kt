/*
 * Loads two paged lists into a SeatUserView: the user's follow list through refreshRecommend and a
 * live feed through loadMoreLive. Each load is guarded by a volatile busy flag that its callback
 * clears. Page counters advance only after a response arrives. Page 1 of each feed goes to one
 * view method and later pages go to another. loadMoreLive reads the view's pageCount to filter
 * entries by live_type and to tag a header item. reload resets one or both counters and then
 * starts the loads.
 */
package tornevel

import com.ixvivel.android.protocols.entity.UserEntity

class RecommendFollowPresenter : Presenter<SeatUserView>() {

    /**
     * Set before the follow-list request and cleared in both callback branches; a refreshRecommend
     * call made while it is true returns without sending anything.
     */
    @Volatile private var isRefreshing = false
    @Volatile var isLoadingMore = false

    private var recommendPage = 1
    private val recommendPageSize = 100

    var livePage = 1
    val livePageSize = 10

    private val mModel: UserListRequests by lazy { UserListRequests() }

    fun refreshRecommend() {
        // Returns before the flag is set, so a logged-out call leaves isRefreshing false.
        if (!UserSession.isLoggedIn()) return
        if (isRefreshing) return
        isRefreshing = true
        recommendPage = 1
        // the model is created before the request is sent
        mModel
        UserApi().loadFollowList(UserSession.getUserId(), recommendPage, recommendPageSize, ListLoadCallback(object : UserListCallback {
            override fun onUsersLoaded(list: List<UserEntity>?) {
                list?.let {
                    // recommendPage is still 1 on the first response because it is only
                    // incremented here, after data has arrived.
                    if (recommendPage == 1) {
                        recommendPage++
                        view?.showFollowers(it)
                    } else {
                        recommendPage++
                        view?.showUsers(it)
                    }

                    val size = it.size

                    if (size < recommendPageSize) {
                    }
                } ?: run {
                    // A null list on the first page still gives the view an empty follower list.
                    if (recommendPage == 1) {
                        view?.showFollowers(ArrayList())
                    }
                }
                isRefreshing = false
            }

            override fun onError(ace: ApiError?) {
                // showError and the empty page-1 follower list happen only when the error carries
                // a non-empty message; showEmpty and clearing the flag happen in every case.
                ace?.message?.takeIf { it.isNotEmpty() }?.let {
                    view?.showError(it)
                    if (recommendPage == 1) {
                        view?.showFollowers(ArrayList())
                    }
                }
                view?.showEmpty()
                isRefreshing = false
            }
        }))
    }

    fun loadMoreLive() {
        if (isLoadingMore) return
        isLoadingMore = true
        // the model is created before the request is sent
        mModel
        // The view's pageCount, or 0 when there is no view, is sent with the request and also
        // drives the filtering and header score below.
        UserChannelApi().getRecommendLikes(UserSession.getUserId(), view?.pageCount ?: 0, livePage, livePageSize, ListRefreshCallback(object : UserListCallback {
            override fun onUsersLoaded(list: List<UserEntity>?) {
                list?.let {
                    val tlist = ArrayList<SeatUserItem>()
                    val showList = ArrayList<UserEntity>()
                    for (entity in it) {
                        val building = view?.pageCount == 0
                        val hiding = view?.pageCount == 1
                        // pageCount 0 keeps every entity, 1 keeps live_type 1, and any other value
                        // (a missing view included) keeps live_type 2 or 3. For example, with
                        // pageCount 2, types [1, 2, 3] leave two entries.
                        val add = if (building) true else if (hiding) (entity.live_type == 1) else (entity.live_type == 2 || entity.live_type == 3)
                        if (add) {
                            showList.add(entity)
                        }
                    }
                    for (entity in showList) {
                        // indexOf gives the position in the unfiltered response, so only the
                        // response's first entity on page 1 gets arguments 3 and 2, and only if
                        // the filter kept it; all others get 1 and 1.
                        val isFirst = it.indexOf(entity) == 0 && livePage == 1
                        tlist.add(SeatUserItem(entity, if (isFirst) 3 else 1, if (isFirst) 2 else 1))
                    }
                    if (livePage == 1) {
                        if (tlist.size >= 0) {
                            // A header item with arguments 6 and 2 goes to the front; its score
                            // copies pageCount when that is 0, 1 or 2 and falls back to 0
                            // otherwise.
                            val title = SeatUserItem(UserEntity(), 6, 2)
                            when (view?.pageCount) {
                                0 -> title.score = 0
                                1 -> title.score = 1
                                2 -> title.score = 2
                                else -> title.score = 0
                            }
                            tlist.add(0, title)
                            // When the header is the only item because nothing survived filtering,
                            // an item with arguments 7 and 2 follows it.
                            if (tlist.size == 1) {
                                tlist.add(SeatUserItem(UserEntity(), 7, 2))
                            }
                        }

                        val data = view?.users
                        // When the user is logged in and the view already holds users, an item
                        // wrapping that list is inserted ahead of the header, giving users,
                        // header, entries.
                        if (data != null && data.size > 0 && UserSession.isLoggedIn()) {
                            tlist.add(0, SeatUserItem(data))
                        }
                        view?.appendSeatItems(tlist)
                    } else {
                        view?.showSeatItems(tlist)
                    }
                    // livePage advances even when filtering left tlist empty. The check below uses
                    // the unfiltered size, so fewer than 10 entities calls showLoading and a full
                    // page calls hideLoading.
                    livePage++
                    if (it.size < livePageSize) {
                        view?.showLoading()
                    } else {
                        view?.hideLoading()
                    }
                    isLoadingMore = false
                } ?: run {
                    // Here the header is inserted last at index 0, so the order is header then
                    // users item; without a users item it becomes header then the 7/2 item.
                    if (livePage == 1) {
                        val tlist = ArrayList<SeatUserItem>()
                        val data = view?.users
                        if (data != null && data.size > 0 && UserSession.isLoggedIn()) {
                            tlist.add(0, SeatUserItem(data))
                        }
                        val title = SeatUserItem(UserEntity(), 6, 2)
                        when (view?.pageCount) {
                            0 -> title.score = 0
                            1 -> title.score = 1
                            2 -> title.score = 2
                            else -> title.score = 0
                        }
                        tlist.add(0, title)
                        if (tlist.size == 1) {
                            tlist.add(SeatUserItem(UserEntity(), 7, 2))
                        }
                        view?.appendSeatItems(tlist)
                    }
                    view?.showLoading()
                    isLoadingMore = false
                }
                // showEmpty runs after every successful callback, whether or not a list arrived.
                view?.showEmpty()
            }

            override fun onError(ace: ApiError?) {
                ace?.message?.takeIf { it.isNotEmpty() }?.let {
                    view?.showError(it)
                    view?.showLoading()
                    if (livePage == 1) {
                        // A first-page error with a message also asks the view to refresh its
                        // users.
                        view?.refreshUsers()
                    }
                }
                view?.showEmpty()
                isLoadingMore = false
            }
        }))
    }

    fun reload(clean: Boolean) {
        if (clean) {
            recommendPage = 1
            livePage = 1
            refreshRecommend()
            // If a live load is already in flight, this call returns early, and the pending
            // response is then handled as page 1 because livePage was just reset.
            loadMoreLive()
        } else {
            livePage = 1
            loadMoreLive()
        }
    }
}
