/*
 * Shows one channel's live rooms in a two-column grid, with pull-to-refresh, load-more, a follow
 * toggle and a refresh button that reappears on a timer. The channel comes from the key and name
 * placed in the intent by start(). The presenter calls back through the HomeView methods:
 * showItemsWithBanners replaces the list and turns load-more on, showItems appends a page, and
 * finishRefresh, finishLoadMore and stopLoadMore reset the RefreshLoadMoreHelper. The renewing
 * flag and the swipe layout's refreshing state are read by the touch blocker and the
 * spin-animation listener. Each refresh re-arms a ten-minute handler timer, and onDestroy clears
 * that handler.
 */
package com.ixvivel.android.modules.main.category.view

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.os.Bundle
import android.supportn.v4.widget.MySwipeRefreshLayout
import android.supportn.v7.widget.WrapGridLayoutManager
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixvivel.android.common.base.mvpframeworkv2.view.BaseMvpAcitivty
import com.ixvivel.android.modules.main.search.adapter.MultiLiveListAdapter
import com.ixvivel.android.protocols.entity.BannerEntity
import com.ixvivel.android.protocols.entity.UserEntity
import com.ixvivel.sdk.R
import tornevel.ActivityStarter
import tornevel.BaseViewHandler
import tornevel.CategoryPresenter
import tornevel.ClickableViewHolder
import tornevel.CreatePresenter
import tornevel.HomeView
import tornevel.LinearDividerDecoration
import tornevel.LiveHomeRepository
import tornevel.LiveRoomLauncher
import tornevel.RefreshLoadMoreHelper
import tornevel.SafeHandler
import tornevel.SeatUserItem
import tornevel.AppLogReporter
import tornevel.UserSession

/**
 * 分类详情页
 */
@CreatePresenter(CategoryPresenter::class)
class CategoryDetailActivity : BaseMvpAcitivty<HomeView, CategoryPresenter>(), HomeView {

    /**
     * Holds the follow state last passed to restoreLiveState. FollowClickListener requests its
     * opposite, and it changes only through restoreLiveState.
     */
    private var following = false
    /**
     * True from a refresh-button tap until finishRefresh runs. While it is true, list touches are
     * swallowed and the spinner keeps repeating.
     */
    private var renewing = false

    private var refreshHelper = RefreshLoadMoreHelper()
    /**
     * The !! throws if the activity starts without extras. A missing key yields an empty string.
     */
    private val channelKey: String by lazy { intent.extras!!.getString("channelKey", "") }
    private val channelName: String by lazy { intent.extras!!.getString("channelName", "") }
    private val adapter by lazy { MultiLiveListAdapter(self) }
    private val banners = ArrayList<BannerEntity>()
    /**
     * One full turn of the refresh icon. Its duration and repeat count are set on each tap in
     * RenewClickListener.
     */
    private val renewRotation: ObjectAnimator by lazy {
        ObjectAnimator.ofFloat(
            findViewById<ImageView>(R.id.iv_refresh),
            "rotation",
            0f,
            360f
        )
    }

    override fun getLayoutResId() = R.layout.activity_category_detail

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(BackClickListener())
        findViewById<TextView>(R.id.tv_title).text = channelName
        findViewById<ImageView>(R.id.iv_follow).setOnClickListener(FollowClickListener())
        renewRotation.addListener(RenewAnimatorListener())
        findViewById<LinearLayout>(R.id.ly_refresh).setOnClickListener(RenewClickListener())

        // Two spans per row. SpanSizeProvider lets each item take one span or both.
        val layoutManager = WrapGridLayoutManager(2).apply {
            spanSizeLookup = SpanSizeProvider()
        }
        findViewById<RecyclerView>(R.id.rv_category_liveroom_list).layoutManager = layoutManager
        // While a refresh is in progress the listener returns true, so touches are consumed and
        // the list cannot be scrolled.
        findViewById<RecyclerView>(R.id.rv_category_liveroom_list).setOnTouchListener(RefreshTouchBlocker())
        findViewById<RecyclerView>(R.id.rv_category_liveroom_list).adapter = adapter

        LinearDividerDecoration(
            activityContext, 0
        ).apply {
            // The divider is set only when the drawable resolves to non-null.
            ContextCompat.getDrawable(activityContext, R.drawable.category_list_divider)?.let {
                setDivider(it)
            }
            adapter.setOnItemClickListener(ItemClickListener())
            findViewById<RecyclerView>(R.id.rv_category_liveroom_list).addItemDecoration(this)
        }

        refreshHelper.setSwipeLayout(findViewById(R.id.ly_swipe_category))
        refreshHelper.setRecyclerView(findViewById(R.id.rv_category_liveroom_list))
        refreshHelper.setRefreshListener(RefreshListener())
        refreshHelper.setLoadMoreListener(LoadMoreListener())
        // Load-more starts off; showItemsWithBanners turns it on.
        refreshHelper.setReachedEnd(true)

        // EmptyStateBinder wires the retry and empty views that this loading layout shows over the
        // swipe layout.
        attachLoadingLayout(findViewById(R.id.ly_swipe_category), EmptyStateBinder())

        // The loading state is shown before the first request. Its result is expected through
        // showItemsWithBanners or showLoadFailed.
        showLoadingState()
        getPresenter().loadChannel(channelKey)

        // follow state is only queried for a logged-in user
        val presenter = getPresenter()
        val key = channelKey
        if (UserSession.isLoggedIn()) {
            presenter.getModel().liveHomeProtocol.getFollowState(
                key,
                LiveHomeRepository.FollowStateRequestCallback(CategoryPresenter.FollowStateCallback(presenter))
            )
        }
        // Starts the ten-minute timer that reveals the refresh button.
        scheduleRefresh()
    }

    /**
     * Only turns the follow-toggle result into a toast. Success with follow shows the follow text,
     * success without it shows the unfollow text, and failure shows the generic failure text.
     */
    override fun setLoadingState(follow: Boolean, success: Boolean) {
        if (success) {
            if (follow) {
                showError(getString(R.string.home_follow_success))
            } else {
                showError(getString(R.string.home_unfollow_success))
            }
        } else {
            showError(getString(R.string.cmm_failed))
        }
    }

    override fun finishRefresh() {
        // Clearing the flag lets RenewAnimatorListener stop the spinner at its next repeat and
        // lets touches through again.
        renewing = false
        refreshHelper.finishRefresh()
        refreshHelper.resetLoadMore()
    }

    override fun showItems(list: List<SeatUserItem>) {
        // Adds a load-more page after the existing items.
        adapter.appendItems(list)
    }

    override fun showItemsWithBanners(list: List<SeatUserItem>, banners: ArrayList<BannerEntity>) {
        showContentState()
        // Replaces the whole list, so this path serves first loads and refreshes rather than
        // paging.
        adapter.setData(list)
        // An extra item is appended after the data, and load-more is then turned on.
        adapter.addItem(SeatUserItem(UserEntity(), 8, 2))
        refreshHelper.finishRefresh()
        refreshHelper.setReachedEnd(false)
    }

    override fun restoreLiveState(state: Boolean) {
        // Stores the state that the next follow tap will invert, then picks the matching icon.
        following = state
        if (state) {
            findViewById<ImageView>(R.id.iv_follow).setImageResource(R.drawable.ic_category_followed)
        } else {
            findViewById<ImageView>(R.id.iv_follow).setImageResource(R.drawable.ic_category_follow)
        }
    }

    override fun getItems(): List<SeatUserItem> {
        return adapter.getItems()
    }

    override fun showError(error: String) {
        showToast(error)
    }

    override fun finishLoadMore() {
        refreshHelper.resetLoadMore()
    }

    override fun stopLoadMore() {
        refreshHelper.resetLoadMore()
        // Marks the end reached after the reset, which turns load-more off.
        refreshHelper.setReachedEnd(true)
    }

    override fun showLoadFailed() {
        showRetryState()
    }

    private inner class SpanSizeProvider : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
            // The item's style is used as its span count. For example, a style of 2 fills the row
            // and a style of 1 takes half. Positions past the item list get 1.
            return if (position < adapter.getItems().size) adapter.getItems()[position].getStyle() else 1
        }
    }

    private inner class RefreshTouchBlocker : View.OnTouchListener {
        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
            // Blocks touches while either a pull refresh or a refresh-button refresh is running.
            return findViewById<MySwipeRefreshLayout>(R.id.ly_swipe_category).isRefreshing || renewing
        }
    }

    private inner class RefreshListener : RefreshLoadMoreHelper.RefreshListener {
        override fun onRefresh() {
            // A pull refresh reloads the channel and restarts the timer, which also hides the
            // refresh button unless it is spinning.
            getPresenter().refreshChannel(channelKey)
            restartRefreshTimer()
        }
    }

    private inner class LoadMoreListener : RefreshLoadMoreHelper.LoadMoreListener {
        override fun onLoadMore() {
            // Requests the next page, which arrives through showItems.
            getPresenter().loadChannel(channelKey)
        }
    }

    private inner class ItemClickListener : ClickableViewHolder.ItemClickListener {
        override fun onItemClick(v: View?, position: Int) {
            openRoomAt(position)
        }
    }

    private inner class EmptyStateBinder : BaseViewHandler() {
        override fun setupRetryView(view: View?) {
            view?.run {
                // Tapping the retry view's button starts the retry path below.
                findViewById<View>(R.id.kh).setOnClickListener(RetryClickListener())
            }
        }

        override fun setupEmptyView(view: View?) {
            view?.apply {
                findViewById<TextView>(R.id.fa).text =
                    this@CategoryDetailActivity.resources.getString(R.string.category_empty_tip)
                findViewById<ImageView>(R.id.f9).setImageResource(R.drawable.ic_empty)
            }
        }

        private inner class RetryClickListener : View.OnClickListener {
            override fun onClick(v: View?) {
                // Retry shows the loading state again and takes the refresh path rather than the
                // load-more path, then re-arms the timer.
                showLoadingState()
                getPresenter().refreshChannel(channelKey)
                restartRefreshTimer()
            }
        }
    }

    private inner class RenewClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            renewRotation.apply {
                // Each turn lasts 500 ms and repeats without end. Only RenewAnimatorListener stops
                // it.
                duration = 500
                repeatCount = ValueAnimator.INFINITE
                start()
            }
            getPresenter().refreshChannel(channelKey)
            // Set after the request is sent; it stays true until finishRefresh clears
            // it, keeping the spinner going and touches blocked.
            renewing = true
            restartRefreshTimer()
        }
    }

    private inner class RenewAnimatorListener : Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator?) {
            findViewById<MySwipeRefreshLayout>(R.id.ly_swipe_category)?.run {
                // The check runs at each repeat, so the spinner stops on a full-turn boundary up
                // to 500 ms after the refresh finishes. The button is hidden only then.
                if (isRefreshing || renewing) return@run
                animation?.end()
                this@CategoryDetailActivity.findViewById<LinearLayout>(R.id.ly_refresh).visibility = View.GONE
            }
        }

        override fun onAnimationEnd(animation: Animator?) {}
        override fun onAnimationCancel(animation: Animator?) {}
        override fun onAnimationStart(animation: Animator?) {}
    }

    private inner class BackClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            finish()
        }
    }

    private inner class FollowClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            val presenter = getPresenter()
            val key = channelKey
            // The local flag is not changed here.
            val follow = !following
            presenter.getModel().liveHomeProtocol.setFollowChannel(
                key,
                follow,
                LiveHomeRepository.CompletionCallback(CategoryPresenter.FollowToggleCallback(presenter, follow))
            )
        }
    }

    /**
     * Out-of-range positions and items of type 4 are ignored. The room list holds only the
     * non-type-4 users, and the start index counts the non-type-4 items before the tapped one.
     */
    private fun openRoomAt(position: Int) {
        if (position < adapter.getItems().size) {
            if (adapter.getItems()[position].type != 4) {
                AppLogReporter.reportClickEvent(
                    activityContext,
                    null,
                    "home",
                    "channel-detail",
                    null,
                    channelKey,
                    adapter.getItems()[position].user.user_id.toString()
                )
                val users = ArrayList<UserEntity>()
                adapter.getItems().filter { it.type != 4 }.forEach { users.add(it.user) }
                // For example, with types [4, 1, 4, 1, 1] and a tap at position 3, the list holds
                // three users. One non-type-4 item lies before position 3, so the index is 1,
                // which is the tapped user.
                LiveRoomLauncher.enterRoomWithUsersAndTitle(
                    this,
                    users,
                    adapter.getItems().take(position).count { it.type != 4 },
                    1007,
                    channelKey,
                    null
                )
            }
        }
    }

    private fun restartRefreshTimer() {
        // A button that is still spinning stays visible, and RenewAnimatorListener hides it when
        // the spin ends.
        if (!renewRotation.isRunning) {
            findViewById<LinearLayout>(R.id.ly_refresh).visibility = View.GONE
        }

        // Cancels the pending reveal before re-posting, so the button reappears ten minutes after
        // the latest refresh rather than after the first.
        mHandler.removeCallbacks(refreshRunnable)
        scheduleRefresh()
    }

    private fun scheduleRefresh() {
        // 10 × 60 × 1000 = 600,000 ms, which is ten minutes.
        mHandler.postDelayed(refreshRunnable, 10 * 60 * 1000L)
    }

    /**
     * Lazy, so the handler is created on its first use in scheduleRefresh during onCreate.
     */
    private val mHandler: SafeHandler by lazy { SafeHandler() }

    // shows the refresh button again and re-arms the timer
    private val refreshRunnable = Runnable {
        findViewById<LinearLayout>(R.id.ly_refresh).visibility = View.VISIBLE
        scheduleRefresh()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the pending reveal so refreshRunnable does not touch views after destruction.
        mHandler.removeAll()
    }

    companion object Starter {
        /**
         * Supplies the two extras that the lazy channelKey and channelName properties read.
         */
        fun start(context: Context, channelKey: String, channelName: String) {
            ActivityStarter.start(
                context,
                CategoryDetailActivity::class.java,
                arrayOf("channelKey" to channelKey, "channelName" to channelName)
            )
        }
    }
}
