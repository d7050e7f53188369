/*
 * Shows a two-column list of live seats for one language, whose code and title come from the
 * intent extras "code" and "name", and pages it through SearchLivePresenter. onCreate wires the
 * views and starts the first search; the presenter then calls back into the SeatListView methods
 * to fill, extend or end the list. The refreshing flag, the swipe layout's own refresh state and a
 * rotating icon link the manual refresh button to the list, and while either refresh is active,
 * list touches are swallowed. A delayed task shows the refresh button again after ten minutes, and
 * each refresh or retry cancels it and posts it again.
 */
package com.ixvivel.android.modules.main.search.view

import android.animation.Animator
import android.animation.ObjectAnimator
import android.os.Bundle
import android.os.Looper
import android.supportn.v4.widget.MySwipeRefreshLayout
import android.supportn.v7.widget.WrapGridLayoutManager
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.ixvivel.android.common.base.mvpframeworkv2.view.BaseMvpAcitivty
import com.ixvivel.android.modules.main.search.adapter.MultiLiveListAdapter
import com.ixvivel.android.protocols.entity.UserEntity
import com.ixvivel.sdk.R

import tornevel.BaseViewHandler
import tornevel.ClickableViewHolder
import tornevel.CreatePresenter
import tornevel.DisplayUtils
import tornevel.LinearDividerDecoration
import tornevel.LiveRoomLauncher
import tornevel.MainHandler
import tornevel.RefreshLoadMoreHelper
import tornevel.SearchLivePresenter
import tornevel.SeatListView
import tornevel.SeatUserItem

import tornevel.AppLogReporter

@CreatePresenter(SearchLivePresenter::class)
class LanguageDetailActivity : BaseMvpAcitivty<SeatListView, SearchLivePresenter>(), SeatListView {
    /**
     * Both extras are read on first access, which happens in onCreate; a missing key yields an
     * empty string.
     */
    private val codeLazy = lazy { intent.extras.getString("code", "") }
    private val nameLazy = lazy { intent.extras.getString("name", "") }
    private val liveAdapterLazy = lazy { MultiLiveListAdapter(this) }
    private val pageLoader = RefreshLoadMoreHelper()
    /**
     * One full turn of the renew icon, built on first use so the view lookup runs after
     * super.onCreate.
     */
    private val renewRotationLazy = lazy { ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.iv_renew), "rotation", 0f, 360f) }
    private val handlerLazy = lazy { MainHandler(Looper.getMainLooper()) }
    private val code: String get() = codeLazy.value
    private val name: String get() = nameLazy.value
    private val liveAdapter: MultiLiveListAdapter get() = liveAdapterLazy.value
    private val renewRotation get() = renewRotationLazy.value
    private val handler get() = handlerLazy.value

    /**
     * Set only by the refresh button and cleared only in finishRefresh; a swipe refresh never
     * touches it.
     */
    private var refreshing = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //set ui
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_title).setText(name)

        // With an endless repeat count and a 500 ms duration, this check runs once per turn, so
        // the spinner only stops on a whole turn after both kinds of refresh have finished, and
        // the button hides at that moment.
        renewRotation.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {
                if (findViewById<MySwipeRefreshLayout>(R.id.ly_swipe_search_live_result) != null) {
                    if (!findViewById<MySwipeRefreshLayout>(R.id.ly_swipe_search_live_result).isRefreshing() && !refreshing) {
                        animation?.end()
                        findViewById<LinearLayout>(R.id.ly_refresh).setVisibility(View.GONE)
                    }
                }
            }

            override fun onAnimationEnd(animation: Animator?) {

            }

            override fun onAnimationCancel(animation: Animator?) {

            }

            override fun onAnimationStart(animation: Animator?) {

            }
        })

        findViewById<LinearLayout>(R.id.ly_refresh).setOnClickListener {
            renewRotation.setDuration(500)
            renewRotation.setRepeatCount(-1)
            renewRotation.start()
            // Stays true until finishRefresh. While it is set, the spinner keeps turning and list
            // touches are swallowed.
            refreshing = true
            getPresenter().refreshByLanguage(code)
            // The animator was just started, so this is normally false and the button stays
            // visible until the repeat listener hides it.
            if (!renewRotation.isRunning) {
                findViewById<LinearLayout>(R.id.ly_refresh).setVisibility(View.GONE)
            }
            // Removing before posting keeps at most one pending task and restarts the ten-minute
            // wait.
            handler.removeCallbacks(hideLoadingTask)
            scheduleLoading()
        }

        findViewById<MySwipeRefreshLayout>(R.id.ly_swipe_search_live_result).setColorSchemeResources(R.color.ac)
        findViewById<MySwipeRefreshLayout>(R.id.ly_swipe_search_live_result).setProgressViewEndTarget(false, DisplayUtils.dpToPx(this, 82f))
        findViewById<MySwipeRefreshLayout>(R.id.ly_swipe_search_live_result).setOnRefreshListener {
        }
        findViewById<RecyclerView>(R.id.rv_search_country_result_list).addItemDecoration(LinearDividerDecoration(baseContext, 0).apply {
            val d = ContextCompat.getDrawable(activityContext, R.drawable.gs)
            if (d != null) {
                setDivider(d)
            }
        })
        findViewById<RecyclerView>(R.id.rv_search_country_result_list).setLayoutManager(WrapGridLayoutManager(2))
        findViewById<RecyclerView>(R.id.rv_search_country_result_list).setAdapter(liveAdapter)
        // Returning true consumes the touch, so the grid can neither scroll nor open a room during
        // either refresh.
        findViewById<RecyclerView>(R.id.rv_search_country_result_list).setOnTouchListener { v, event -> refreshing || findViewById<MySwipeRefreshLayout>(R.id.ly_swipe_search_live_result).isRefreshing() }
        liveAdapter.setOnItemClickListener(object : ClickableViewHolder.ItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                // Positions past the current items are ignored; the room launcher gets every
                // loaded user plus the tapped index.
                if (position < liveAdapter.getItems().size) {
                    val users = arrayListOf<UserEntity>()
                    for (item in liveAdapter.getItems())
                        users.add(item.user)
                    LiveRoomLauncher.enterRoomWithUsersAndTitle(this@LanguageDetailActivity, users, position, 1009, null,code)
                    AppLogReporter.reportClickEvent(
                            activityContext, null, "search", "language", "detail",code, liveAdapter.getItems()[position].user.user_id.toString())
                }
            }
        })
        // Starts the first ten-minute wait before the refresh button is shown again.
        scheduleLoading()

        pageLoader.setSwipeLayout(findViewById<MySwipeRefreshLayout>(R.id.ly_swipe_search_live_result))
        pageLoader.setRecyclerView(findViewById<RecyclerView>(R.id.rv_search_country_result_list))
        // Swipe path: it requests the same first page as the button but neither sets refreshing
        // nor starts the spinner.
        pageLoader.setRefreshListener(RefreshLoadMoreHelper.RefreshListener {
            getPresenter().refreshByLanguage(code)
            if (!renewRotation.isRunning) {
                findViewById<LinearLayout>(R.id.ly_refresh).setVisibility(View.GONE)
            }
            handler.removeCallbacks(hideLoadingTask)
            scheduleLoading()
        })
        pageLoader.setLoadMoreListener {
            getPresenter().searchByLanguage(code)
        }
        // Load-more starts off; the first page of lives turns it on.
        pageLoader.setReachedEnd(true)
        // Loading, empty and retry views are drawn over the swipe layout by EmptyStateCallback.
        attachLoadingLayout(findViewById<MySwipeRefreshLayout>(R.id.ly_swipe_search_live_result), EmptyStateCallback())
        showLoadingState()
        getPresenter().searchByLanguage(code)
    }

    override fun getLayoutResId(): Int = R.layout.k

    /**
     * Adds the page to the end of the current items, then allows further load-more and stops the
     * swipe indicator.
     */
    override fun showSeatItems(lives: List<SeatUserItem>) {
        liveAdapter.appendItems(lives)
        // After lives arrive, load-more is switched on.
        pageLoader.setReachedEnd(false)
        pageLoader.finishRefresh()
    }

    /**
     * Replaces all items with this page, so it fits a refreshed first page, and switches from the
     * loading view to content.
     */
    override fun appendSeatItems(lives: List<SeatUserItem>) {
        showContentState()
        liveAdapter.setData(lives)
        pageLoader.setReachedEnd(false)
        pageLoader.finishRefresh()
    }

    override fun finishLoadMore() {
        pageLoader.resetLoadMore()
    }

    /**
     * Called when no more pages come; if nothing was ever loaded, for example a first search with
     * zero results, the empty view is shown.
     */
    override fun stopLoadMore() {
        pageLoader.resetLoadMore()
        // Marks the end reached, which turns load-more off.
        pageLoader.setReachedEnd(true)
        if (liveAdapter.getItems().size == 0) {
            showEmptyState()
        }
    }

    /**
     * Clearing the flag lets the next animation repeat stop the spinner and lets list touches
     * through once the swipe layout is idle too.
     */
    override fun finishRefresh() {
        refreshing = false
        pageLoader.finishRefresh()
    }

    /**
     * Returns the adapter's own list, so a caller sees the items as the grid holds them.
     */
    override fun getSeatItems(): MutableList<SeatUserItem> = liveAdapter.getItems()

    /**
     * Despite its name it shows the refresh button, then posts itself again, so the button
     * reappears every 600000 ms, which is ten minutes, until a refresh or retry restarts the wait.
     */
    private val hideLoadingTask = Runnable {
        findViewById<LinearLayout>(R.id.ly_refresh).setVisibility(View.VISIBLE)
        scheduleLoading()
    }

    private fun scheduleLoading() {
        handler.postDelayed(hideLoadingTask, 600000);
    }

    /**
     * The isInitialized checks avoid creating the handler or animator only to tear them down;
     * removing the task stops it from reposting itself after the activity is gone.
     */
    override fun onDestroy() {
        if (handlerLazy.isInitialized()) {
            handler.removeCallbacks(hideLoadingTask)
        }
        if (renewRotationLazy.isInitialized()) {
            renewRotation.cancel()
        }
        super.onDestroy()
    }

    override fun showError(msg: String) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    /**
     * Inner class so its click handler can reach the presenter, the language code and the shared
     * handler.
     */
    inner class EmptyStateCallback : BaseViewHandler() {
        override fun setupRetryView(rootView: View?) {
            if (rootView != null) {
                val cf = rootView.findViewById<View>(R.id.kh) as View
                cf.setOnClickListener {
                    // Retry shows the loading view again and repeats the first search, restarting
                    // the ten-minute wait as the refresh paths do.
                    showLoadingState()
                    getPresenter().searchByLanguage(code)
                    if (!renewRotation.isRunning) {
                        findViewById<LinearLayout>(R.id.ly_refresh).setVisibility(View.GONE)
                    }
                    handler.removeCallbacks(hideLoadingTask)
                    scheduleLoading()
                }
            }
        }

        override fun setupEmptyView(rootView: View?) {
            if (rootView != null) {
                val lpf = rootView.findViewById<View>(R.id.fa) as TextView
                val ivl = rootView.findViewById<View>(R.id.f9) as ImageView

                // Fills the empty view's text from string resources whenever the empty state is
                // set up.
                lpf.setText(resources.getString(R.string.c9))
            }
        }
    }
}
