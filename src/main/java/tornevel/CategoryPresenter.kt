/*
 * Pages through a channel's detail list for a HomeView, turning each loaded model into a
 * SeatUserItem and driving the view's list, load-more and refresh states. loadChannel requests the
 * current page, and its callback advances page only after a full page arrives. refreshChannel
 * resets page to 1 before loading, so the list is rebuilt with banners. The two nested callbacks
 * restore the view's follow state, either from a follow-status result or after a follow toggle is
 * cancelled.
 */
package tornevel

import com.ixvivel.android.modules.main.category.model.CategoryDetailEntity
import com.ixvivel.android.modules.main.category.model.FollowStateEntity

class CategoryPresenter : Presenter<HomeView>() {

    /**
     * The page number is read again inside the load callback to choose between replacing and
     * appending items, and it is incremented only after a full page.
     */
    var page = 1

    private val pageSize = 20

    private val mCategoryDetailModel: LiveHomeRepository by lazy { LiveHomeRepository() }

    fun getModel(): LiveHomeRepository {
        return mCategoryDetailModel
    }

    class FollowStateCallback : tornevel.FollowStateCallback {
        private val presenter: CategoryPresenter

        constructor(presenter: CategoryPresenter) {
            this.presenter = presenter
        }

        override fun onFollowStateLoaded(followStateEntity: FollowStateEntity?) {
            // Status 1 counts as followed; a null entity or any other status restores the
            // not-followed state.
            presenter.getView()?.restoreLiveState(followStateEntity?.status == 1)
        }

        override fun onError(failEntity: ApiError?) {
            // Only errors that carry a message reach the view; otherwise nothing is shown.
            failEntity?.message?.let { presenter.getView()?.showError(it) }
        }
    }

    class FollowToggleCallback : ActionCallback {
        private val follow: Boolean
        private val presenter: CategoryPresenter

        constructor(presenter: CategoryPresenter, follow: Boolean) {
            this.presenter = presenter
            this.follow = follow
        }

        override fun onCancel() {
            // On cancel the view is put back to the follow value this callback was built with, and
            // its loading state for that value is set to true; an error only sets it to false.
            presenter.getView()?.restoreLiveState(follow)
            presenter.getView()?.setLoadingState(follow, true)
        }

        override fun onError(failEntity: ApiError?) {
            presenter.getView()?.setLoadingState(follow, false)
        }
    }

    fun loadChannel(channelKey: String) {
        mCategoryDetailModel.liveHomeProtocol.getChannelDetailList(channelKey, page, pageSize, LiveHomeRepository.CategoryDetailRequestCallback(object: CategoryDetailCallback {
            override fun onCategoryDetailLoaded(detailEntity: CategoryDetailEntity?) {
                val users: MutableList<SeatUserItem> = mutableListOf<SeatUserItem>()

                if (detailEntity?.models != null) {

                    for (i in 0 until detailEntity.models.size) {
                        val entity = detailEntity.models[i]
                        // live types 2 and 3 use their own item type
                        val userType = if (entity.live_type == 2 || entity.live_type == 3) 2 else 1
                        // the first such item on the first page is shown large
                        val seatHolderStyle: Int = when (entity.live_type) {
                            2, 3 -> {
                                // On page 1, a live_type 3 model at index 0 gets style 2, while
                                // the same model at index 1, or at index 0 on page 2, gets style
                                // 1.
                                if (i == 0 && page == 1) 2 else 1
                            }
                            else -> 1
                        }
                        users.add(SeatUserItem(entity, userType, seatHolderStyle))
                    }

                    val size: Int = users.size
                    if (page == 1) {
                        view?.showItemsWithBanners(users, arrayListOf())
                    } else {
                        view?.let { v ->
                            users.removeAll(v.getItems())
                            v.showItems(users)
                        }
                    }
                    // size is taken before de-duplication, so a short page stops load-more. With
                    // pageSize 20 and 20 models that were all shown before, users is empty, so
                    // load-more also stops and page is not advanced.
                    if (size < pageSize || users.size == 0) {
                        view?.stopLoadMore()
                    } else {
                        page++
                        view?.finishLoadMore()
                    }

                } else {
                    // With no models page stays unchanged; only a first page clears the list, so a
                    // later page keeps the items already shown.
                    if (page == 1) {
                        view?.showItemsWithBanners(arrayListOf(), arrayListOf())
                    }
                    view?.stopLoadMore()
                }

                view?.finishRefresh()

            }

            override fun onError(failEntity: ApiError?) {
                failEntity?.message?.let{
                    if (it.isNullOrEmpty()) {
                        return@let
                    }
                    view?.showError(it)
                }
                // Only a failed first page clears the list and shows the failure state; on later
                // pages page stays unchanged, so the next load asks for the same page again.
                if (page == 1) {
                    view?.showItemsWithBanners(arrayListOf(), arrayListOf())
                    view?.showLoadFailed()
                }
                view?.stopLoadMore()

                view?.finishRefresh()
            }
        }))
    }

    fun refreshChannel(channelKey: String) {
        // Resetting first makes loadChannel treat the result as page 1 and replace the list.
        page = 1
        loadChannel(channelKey)
    }
}
