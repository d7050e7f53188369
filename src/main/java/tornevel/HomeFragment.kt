/*
 * Builds a home screen made of a two-column grid of live-room sections, with a banner carousel
 * that is inflated once and passed to the adapter as its spacer content. The object returned by
 * lazyLoad() drives the grid through the HomeRecommendView callbacks: showMoreHotLives replaces
 * the grid, showHotLives appends to it and showNobleList inserts a section. The banner list
 * arrives as an EventBus event handled in onEvent. channelHotLiveInfos is updated by those same
 * callbacks, and taps on grid items are resolved against it. A handler task shows the refresh bar
 * after a fixed delay; touching the grid or refreshing cancels the task and re-arms it, and
 * onDestroyView clears the handler and stops the rotation animator.
 */
package tornevel

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.supportn.v4.widget.MySwipeRefreshLayout
import android.supportn.v7.widget.WrapGridLayoutManager
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.View.OnClickListener
import android.view.View.OnTouchListener
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ixvivel.android.common.base.EventWrapper
import com.ixvivel.android.common.view.BannerGallery
import com.ixvivel.android.common.view.RectCircleIndicator
import com.ixvivel.android.modules.main.category.view.CategoryDetailActivity
import com.ixvivel.android.modules.main.home.adapter.HomeLiveRoomAdapter
import com.ixvivel.android.modules.main.home.adapter.VIPRecommendViewHolder
import com.ixvivel.android.modules.profile.UserProfileActivity
import com.ixvivel.android.modules.recharge.TopupMainActivity
import com.ixvivel.android.modules.main.search.view.SearchActivityV2
import com.ixvivel.android.modules.webview.BrowserActivity
import com.ixvivel.android.protocols.entity.BannerEntity
import com.ixvivel.android.protocols.entity.ChannelHotLiveInfo
import com.ixvivel.android.protocols.entity.UserEntity
import com.ixvivel.android.protocols.entity.VipRecommendList
import com.ixvivel.sdk.R

import org.greenrobot.eventbus.EventBus

@CreatePresenter(value = ChannelHotPresenter::class)
class HomeFragment: MvpFragment<HomeRecommendView, ChannelHotPresenter>(), VIPRecommendViewHolder.AnchorClickListener, HomeRecommendView {
    /**
     * Created in onViewCreated and null before that, so every use goes through ?. and does nothing
     * until the view exists.
     */
    private var refreshHelper: RefreshLoadMoreHelper? = null
    
    /**
     * Banner header given to the live-room adapter as spacer content, both in onViewCreated and
     * again by LoadingHandler when loading completes.
     */
    private var bannerView: View? = null
    
    private var bannerGallery: BannerGallery? = null
    
    private var bannerIndicator: RectCircleIndicator? = null
    
    private var bannerAdapter: BannerEntityAdapter? = null
    
    /**
     * Cleared and refilled in place by event 45107, so getBanners always returns this same list
     * instance.
     */
    private val banners: ArrayList<BannerEntity> = ArrayList<BannerEntity>()
    
    private val liveRoomAdapter: HomeLiveRoomAdapter
        get() = liveRoomAdapterHolder.value
    /**
     * Built on first access, which happens in onViewCreated, because the adapter needs the
     * activity.
     */
    private val liveRoomAdapterHolder = lazy {
        HomeLiveRoomAdapter(activity)
    }
    
    private val renewRotationAnimator: ObjectAnimator
        get() = renewRotationHolder.value
    /**
     * Rotates R.id.q through a full turn. It is created lazily, which is why onDestroyView checks
     * isInitialized instead of creating the animator just to cancel it.
     */
    private val renewRotationHolder = lazy {
        var objectAnimator = ObjectAnimator.ofFloat(requireView().findViewById<View>(R.id.q) as ImageView?, "rotation", 0.0f, 360.0f)
        return@lazy objectAnimator
    }
    
    private val handler: SafeHandler
        get() = handlerHolder.value
    private val handlerHolder = lazy {
        SafeHandler()
    }
    
    /**
     * Holds what entering a room from a room-scheme banner returns, and is overwritten on each
     * such tap.
     */
    private var dialog: Dialog? = null
    
    /**
     * Lookup table for openRecommendItem: showHotLives appends to it, while showMoreHotLives
     * replaces or empties it.
     */
    private val channelHotLiveInfos: ArrayList<ChannelHotLiveInfo> = ArrayList<ChannelHotLiveInfo>()
    
    override fun getLayoutId(): Int = R.layout.e5
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        
        super.onViewCreated(view, savedInstanceState)
        
        requireView().findViewById<ImageView>(R.id.p).setOnClickListener(Companion.BackClickListener(this))
        requireView().findViewById<ImageView>(R.id.s).setOnClickListener(OnClickListener { v ->
            val fragmentActivity = activity ?: return@OnClickListener
            val intent = Intent(fragmentActivity, SearchActivityV2::class.java)
            fragmentActivity.startActivity(intent)
        })
        // R.id.M is shown only when the partner is "Vidmate", and then it finishes the activity;
        // for any other partner it is hidden.
        if ("Vidmate" == DistributionChannel.getPartner(activity) ) {
            (requireView().findViewById<View>(R.id.M) as ImageView?)!!.visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.M)!!.setOnClickListener(VidmateBackListener(this))
        } else {
            val requireViewfindViewById = requireView().findViewById<View>(R.id.M) as ImageView?
            requireViewfindViewById!!.visibility = View.GONE
        }
        // Its listener hides the refresh bar R.id.B when a rotation run ends.
        renewRotationAnimator.setTarget(requireView().findViewById<View>(R.id.q))
        renewRotationAnimator.addListener(RenewAnimatorListener(this))
        requireView().findViewById<LinearLayout>(R.id.B).setOnClickListener(RefreshClickListener(this))
        // The banner view is inflated only while it is null, so a view recreated on the same
        // fragment instance reuses the existing banner view, gallery and adapter.
        if (this.bannerView == null) {
            val inflater = LayoutInflater.from(activity)
            val bannerView1= inflater.inflate(R.layout.b3, null)
            bannerView = bannerView1
            this.bannerGallery = bannerView1?.findViewById<View>(R.id.ae) as BannerGallery
            bannerIndicator = bannerView?.findViewById<View>(R.id.co) as RectCircleIndicator
            bannerAdapter = BannerEntityAdapter()
            bannerGallery?.adapter = bannerAdapter
            bannerIndicator?.bindGallery(this.bannerGallery)
            // Taps are routed by the link's URI scheme. http and https open the in-app browser,
            // except links containing app.appsflyer.com, which go to openDeepLink. room enters the
            // room of the trimmed user_id query value, user opens that profile when the id is not
            // empty, and topup opens top-up. A null banner, an empty link or any other scheme does
            // nothing.
            bannerGallery?.setOnItemClickListener(object :AdapterView.OnItemClickListener {
                override fun onItemClick(adapterView: AdapterView<*>?, v: View?, index: Int, id: Long) {
                    val bannerEntity = bannerAdapter?.getBanner(index)
                    if (bannerEntity == null) return
                    val link = bannerEntity.link
                    if (StringUtils.isEmpty(link)) return
                    val parse = Uri.parse(link)
                    val scheme = parse.scheme
                    if ("http" == scheme || "https" == scheme) {
                        if (link.contains("app.appsflyer.com")) {
                            openDeepLink(parse)
                            return
                        }
                        activity.startActivity(BrowserActivity.buildIntent(activity, link))
                        var cid : String? = null
                        var type: String? = null
                        // Only the http/https, room and user branches report the click, each with
                        // page "hot", module "top" and the zero-based index as position.
                        AppLogReporter.reportClickEvent(baseActivity, cid, "hot", "top",type ,index.toString(), link)
                        return
                    }
                    if ("room" == scheme) {
                        val isterId = parse.getQueryParameter("user_id")!!.trim { it <= ' ' }
                        dialog = LiveRoomLauncher.enterRoomById(activity, NumberFormatter.parseInt(isterId))
                        var type: String? = null
                        AppLogReporter.reportClickEvent(baseActivity, isterId, "hot", "top",type ,index.toString(), isterId)
                        return
                    }
                    if ("user" == scheme) {
                        var userId = parse.getQueryParameter("user_id")!!.trim { it <= ' ' }
                        if (StringUtils.isNotEmpty(userId)) {
                            UserProfileActivity.start(baseActivity, NumberFormatter.parseInt(userId))
                        }
                        var cid : String? = null
                        var type: String? = null
                        AppLogReporter.reportClickEvent(baseActivity, cid, "hot", "top",type ,index.toString(), link)
                    } else if ("topup" == scheme) {
                        TopupMainActivity.launch(baseActivity)
                    }
                }
            })
        }
        // Two spans: GridSpanLookup makes view types 1002 and 2001 full width and gives every
        // other item its own layoutType.
        var gridLayoutManager = WrapGridLayoutManager(2)
        gridLayoutManager.setSpanSizeLookup(Companion.GridSpanLookup(this))
        val rl = DividerDecoration(DisplayUtils.dpToPx(baseActivity, 10.0f), true)
        requireView().findViewById<RecyclerView>(R.id.V).addItemDecoration(rl)
        liveRoomAdapter.setSpacerContent(bannerView)
        requireView().findViewById<RecyclerView>(R.id.V).layoutManager = gridLayoutManager
        requireView().findViewById<RecyclerView>(R.id.V).adapter = liveRoomAdapter
        // Each touch on the list restarts the refresh-bar timer through stopRefreshing.
        requireView().findViewById<RecyclerView>(R.id.V).setOnTouchListener(RecyclerTouchListener(this))
        liveRoomAdapter.setListeners(object : ClickableViewHolder.ItemClickListener {
            override fun onItemClick(itemView: View, position: Int) {
                openRecommendItem(position)
            }
        }, this)
        // setReachedEnd(true) keeps load-more off until showMoreHotLives delivers the first full
        // list.
        refreshHelper = RefreshLoadMoreHelper()
        refreshHelper?.setSwipeLayout(requireView().findViewById<View>(R.id.G) as MySwipeRefreshLayout?)
        refreshHelper?.setRecyclerView(requireView().findViewById<View>(R.id.V) as RecyclerView?)
        refreshHelper?.setRefreshListener(RefreshListener(this))
        refreshHelper?.setLoadMoreListener(LoadMoreListener(this))
        refreshHelper?.setReachedEnd(true)

        // Starts in the loading state, then requests the refresh, the VIP list and hot lives, and
        // arms the refresh-bar timer.
        attachLoadingLayout(requireView().findViewById<View>(R.id.G) as MySwipeRefreshLayout?, LoadingHandler(this))
        showLoadingState()
        lazyLoad().startRefresh()
        lazyLoad().loadVipList()
        lazyLoad().loadHotLives()
        scheduleRefresh()
    }
    
    
    /**
     * 28674 only zeroes lastRefreshTime. 45097 reloads only once the view exists, because
     * refreshLiveRooms touches views. 45107 carries the banner list, and 45108 only clears
     * refreshing.
     */
    override fun onEvent(eventWrapper: EventWrapper<*>) {
        super.onEvent(eventWrapper)
        when (eventWrapper.eventCode) {
            28674 -> lazyLoad().lastRefreshTime = 0
            45097 -> if (isViewCreated) { refreshLiveRooms() }
            
            45107 -> {
                lazyLoad().refreshing = false
                // Unchecked cast: the event data must be a List<BannerEntity>, or reading its
                // elements fails later.
                var list = eventWrapper.data as List<BannerEntity>
                banners.clear()
                banners.addAll(list)
                liveRoomAdapter.updateSpacerHeight(banners)
                bannerAdapter?.setBanners(banners)
                bannerGallery?.setSelection(0)
                // Auto-scroll and the indicator page count are used only with two or more banners.
                // With zero or one banner, scrolling stops and the indicator keeps its previous
                // count.
                if (banners.size > 1) {
                    bannerIndicator?.setPageCount(banners.size)
                    bannerGallery?.startAutoScroll()
                    bannerGallery?.setAutoScrollEnabled(true)
                } else {
                    bannerGallery?.setAutoScrollEnabled(false)
                    bannerGallery?.stopAutoScroll()
                }

            }
            
            45108 -> lazyLoad().refreshing = false
            
        }
    }
    
    
    /**
     * Returns true only if some activity resolves the VIEW intent, limited to packageName when
     * that is not null, and was started. An unresolved intent or any exception yields false, so
     * callers can fall back.
     */
    private fun openExternalUri(uri: Uri, packageName: String?): Boolean {
        return try {
            val intent = Intent("android.intent.action.VIEW", uri)
            intent.addCategory("android.intent.category.BROWSABLE")
            intent.addFlags(268435456)
            intent.setPackage(packageName)
            val activity = this.activity

            if (activity != null && activity.packageManager != null && intent.resolveActivity(
                            activity.packageManager
                    ) != null) {
                activity.startActivity(intent)
                true
            } else {
                false
            }
        } catch (exc: Exception) {
            exc.printStackTrace()
            false
        }
        
    }
    
    
    /**
     * Appends both the sections and their channel data, which is the load-more path reached
     * through LoadMoreListener.
     */
    override fun showHotLives(homeSectionData: List<HomeSectionData>, list: List<ChannelHotLiveInfo>?) {
        if (list != null) {
            channelHotLiveInfos.addAll(list)
        }
        liveRoomAdapter.addItems(homeSectionData)
    }
    
    /**
     * The channel data is replaced even when the view is gone, but the grid and state are updated
     * only while the view exists.
     */
    override fun showMoreHotLives(homeSectionData: List<HomeSectionData>, list: List<ChannelHotLiveInfo>?) {
        if (list != null) {
            channelHotLiveInfos.clear()
            channelHotLiveInfos.addAll(list)
        } else {
            channelHotLiveInfos.clear()
        }
        view?.let {
            // The empty state is shown only when the result is exactly the two sections of types
            // 1005 and 1006 with empty banner and channel lists. Any other result counts as
            // content.
            if (homeSectionData.size == 2 && homeSectionData[0].type == 1005 && homeSectionData[0].bannerList.isEmpty() && homeSectionData[1].type == 1006 && homeSectionData[1].channelList.isEmpty()) {
                showEmptyState()
            } else {
                showContentState()
            }
            
            liveRoomAdapter.setItems(homeSectionData)
            // After a full set, load-more is on until hideLoading marks the end reached.
            refreshHelper?.setReachedEnd(false)
            
            // With more than four sections, when the fourth section (index 3) is neither type 1003
            // nor 1004, its user, if present, is posted twice: event 4104 carries the user_id and
            // event 4106 carries the whole user.
            if (homeSectionData.size > 4 && homeSectionData[3].type != 1003 && homeSectionData[3].type != 1004) {
                val user = homeSectionData[3].user
                if (user != null) {
                    EventBus.getDefault().post(EventWrapper(4104, user.user_id))
                    EventBus.getDefault().post(EventWrapper(4106, user))
                }
            }

            Unit
        }
        
    }
    
    override fun showError(errorMsg: String) {
        if (isAdded && activity != null) {
            Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show()
        }
        
    }
    
    /**
     * Only resets load-more. hideLoading also marks the end as reached and shows the empty state
     * when the adapter is empty.
     */
    override fun showLoading() {
        refreshHelper?.resetLoadMore()
    }
    
    override fun hideLoading() {
        refreshHelper?.resetLoadMore()
        refreshHelper?.setReachedEnd(true)
        if (liveRoomAdapter.items.size == 0) {
            showEmptyState()
        }
    }
    
    /**
     * A type-1003 item opens the category page of its hotLive channel. Any other item enters a
     * room with its channel's live_list, starting at the tapped user; for example, a list with ids
     * 7, 9, 12 and tapped user 9 starts at index 1. The reported position is one-based.
     */
    private fun openRecommendItem(index: Int) {
        var hotLive: ChannelHotLiveInfo

        val item = liveRoomAdapter.items[index] ?: return
        if (item.type != 1003) {
            val user = item.user  ?: return
            val userList = ArrayList<UserEntity>()
            // channelHotLiveInfos must hold a channel whose channel_key equals item.key, or the tap
            // is ignored. A null or cleared list from showMoreHotLives leaves nothing to match.
            val modeliveInfoServer = channelHotLiveInfos.firstOrNull { it.channel_key  == item.key } ?: return
            val modeluserInfoServerList = modeliveInfoServer.live_list ?: return
            userList.addAll(modeluserInfoServerList)
            if (userList.isEmpty()) return
            val indexOfFirst = userList.indexOfFirst { it.user_id == user.user_id }
            if(indexOfFirst < 0) return
            LiveRoomLauncher.enterRoomWithUsersAndTitle(activity, userList, indexOfFirst, 1006, item.key, null)
            reportClick("home", "channel-recommend", null, (index + 1).toString(), (liveRoomAdapter.items[index].user?.user_id).toString())
        } else {
            hotLive = item.hotLive!!
            val channel_key = hotLive.channel_key
            CategoryDetailActivity.start(activity, channel_key, HomeLiveRoomAdapter.getLocalizedText(item.hotLive))
            reportClick("home", "channel-recommend", "More", item.hotLive?.channel_key, null)
        }
    }
    
    /**
     * Ends the pull-to-refresh and hides R.id.x if it is visible. It does not switch to the empty
     * state itself.
     */
    override fun showEmpty() {
        refreshHelper?.finishRefresh()
        val view = view?.findViewById<View>(R.id.x)
        if (view?.visibility == View.VISIBLE) {
            view.visibility = View.GONE
        }
    }
    
    /**
     * Drops every type-1004 item, then inserts a section built from list. The section goes at the
     * third type-1003 item, or at the top when there are fewer than three. For example, type-1003
     * items at 0, 2 and 5 put the new section at 5 and push that item down.
     */
    override fun showNobleList(list: List<VipRecommendList.NobleRecommendEntity>) {
        var filter = liveRoomAdapter.items.filter { it.type != 1004 }
        liveRoomAdapter.setItems(filter)
        val findFirstVipSlot = findFirstVipSlot()
        if (findFirstVipSlot == -1) {
            liveRoomAdapter.addItem(HomeSectionData(list), 0)
            return
        }
        if (findFirstVipSlot < liveRoomAdapter.items.size) {
            liveRoomAdapter.addItem(HomeSectionData(list), findFirstVipSlot)
        }
    }
    
    /**
     * Removing all handler callbacks stops refreshTask from calling requireView on a destroyed
     * view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        handler.removeAll()
        if (renewRotationHolder.isInitialized()) {
            renewRotationAnimator.removeAllListeners()
            renewRotationAnimator.cancel()
        }
    }

    private fun reportClick(page: String?, module: String?, action: String?, position: String?, target: String?) {
        AppLogReporter.reportClickEvent(activity, null, page, module, action, position, target)
    }
    
    /**
     * Hides the refresh bar unless the rotation is still running, in which case
     * RenewAnimatorListener hides it when the rotation ends. Then it restarts the full 600000
     * delay from now, so every touch pushes back the bar's return.
     */
    private fun stopRefreshing() {
        var isRunning = renewRotationAnimator.isRunning
        if (!isRunning) {
            requireView().findViewById<LinearLayout>(R.id.B).visibility = View.GONE
        }
        handler.removeCallbacks(refreshTask)
        scheduleRefresh()
    }
    
    // Shows the refresh bar again once the delay has passed
    private val refreshTask = Runnable {
        requireView().findViewById<LinearLayout>(R.id.B).visibility = View.VISIBLE
        scheduleRefresh()
    }
    
    private fun scheduleRefresh() {
        handler.postDelayed(refreshTask, 600000)
    }
    
    /**
     * A null userInfo is ignored. Unlike a room banner, the result of enterRoomById is not kept in
     * dialog.
     */
    override fun onAnchorClick(userInfo: VipRecommendList.UserInfo?) {
        if (userInfo != null) {
            LiveRoomLauncher.enterRoomById(activity, userInfo.user_id)
            reportClick("home", "noble-recommend", null, null, userInfo.user_id.toString())
        }
    }
    
    override fun getBanners(): ArrayList<BannerEntity> = banners
    
    /**
     * Reloads through lazyLoad() and restarts the bar timer; stopRefreshing leaves the bar visible
     * while the rotation spins.
     */
    private fun refreshLiveRooms() {
        // Load-more is on while reloading, and hideLoading turns it off again.
        refreshHelper?.setReachedEnd(false)
        lazyLoad().reload()
        stopRefreshing()
        
    }
    
    // Index of the third channel section, or -1 if there are fewer
    private fun findFirstVipSlot(): Int {
        val vipRecommendCount = 2
        var vipCount = 0
        val size = liveRoomAdapter.items.size
        for (index in 0 until size) {
            val item = liveRoomAdapter.items[index]
            if (item != null && item.type == 1003) {
                // Null items are skipped. The first two type-1003 items are only counted, and the
                // index of the third is returned.
                if (vipCount >= vipRecommendCount) {
                    return index
                }
                vipCount++
            }
        }
        return -1

    }
    
    /**
     * Switches to the retry state.
     */
    override fun refreshBanners() {
        this.showRetryState()
    }
    
    private fun ensureLoggedIn(): Boolean {
        if (!UserSession.isLoggedIn()) {
            baseActivity.showDefaultLoginDialog()
            return false
        }
        return true
    }
    
    /**
     * Tries two fixed browser packages in turn, then any app. Each attempt starts an activity only
     * if the intent resolves, so at most one app opens.
     */
    private fun openDeepLink(uri: Uri) {
        val intent = Intent("android.intent.action.VIEW", uri)
        intent.addCategory("android.intent.category.BROWSABLE")
        intent.addFlags(268435456)
        if (!openExternalUri(uri, "com.android.chrome") && !openExternalUri(uri, "com.UCMobile.intl")) {
            openExternalUri(uri, null)
        }
        
    }
    
    companion object {
        /**
         * Pull-to-refresh reloads the whole list, whose result comes back through
         * showMoreHotLives.
         */
        internal class RefreshListener(
            private val homeFragment: HomeFragment
        ) : RefreshLoadMoreHelper.RefreshListener {
            override fun onRefresh() {
                homeFragment.lazyLoad().reload()
            }

        }
        

        /**
         * Asks for more hot lives, which showHotLives appends to the grid.
         */
        internal  class LoadMoreListener(
            private val homeFragment: HomeFragment
        ) : RefreshLoadMoreHelper.LoadMoreListener {

            override fun onLoadMore() {
                homeFragment.lazyLoad().loadHotLives()
            }

        }
        

        /**
         * Returns 2, a full row, for types 1002 and 2001; otherwise it uses the item's layoutType,
         * which must fit within the grid's two spans.
         */
        private class GridSpanLookup(private val homeFragment: HomeFragment) : GridLayoutManager.SpanSizeLookup() {

            override fun getSpanSize(position: Int): Int {
                val type = homeFragment.liveRoomAdapter.getItemViewType(position)
                return if (type == 1002) {
                    2
                } else if (type == 2001) {
                    2
                } else {
                    homeFragment.liveRoomAdapter.items[position].layoutType
                }
            }
        }
        
        /**
         * Acts only when the host activity is MainActivity, and then calls its setPager.
         */
        private class BackClickListener(private val homeFragment: HomeFragment) : OnClickListener {
            override fun onClick(v: View?) {
                val activity = homeFragment.activity
                if (activity is MainActivity) {
                    activity.setPager()
                }
            }

        }
        

        private class VidmateBackListener(
            private val homeFragment: HomeFragment
        ) : OnClickListener {
            override fun onClick(v: View?) {
                ActivityUtil.finishActivity(homeFragment.activity)
            }

           
        }
        
        /**
         * Hides the refresh bar when a rotation run ends, including after the three turns started
         * by RefreshClickListener.
         */
        private class RenewAnimatorListener(
            private val homeFragment: HomeFragment
        ) : AnimatorListenerAdapter(){
            override fun onAnimationEnd(animator: Animator?) {
                homeFragment.requireView()?.findViewById<View>(R.id.B)?.visibility = View.GONE
            }
            
        }
        /**
         * Spins the icon three times, one run plus repeatCount 2 at 1000 each, while reloading.
         * Because the animator is running, refreshLiveRooms leaves the bar visible until the
         * rotation ends.
         */
        private class RefreshClickListener(private val homeFragment: HomeFragment) : OnClickListener {
            
            override fun onClick(v: View?) {
                homeFragment.renewRotationAnimator?.let {
                    it.duration = 1000
                    it.repeatCount = 2
                    it.start()
                }
                homeFragment.refreshLiveRooms()
            }
            
        }
        
        /**
         * Restarts the timer on action 0 only. It returns false so the RecyclerView still handles
         * scrolling and clicks.
         */
        private class RecyclerTouchListener(private val homeFragment: HomeFragment) : OnTouchListener {
            
            @SuppressLint("ClickableViewAccessibility")
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                if (event.action == 0) {
                    homeFragment.stopRefreshing()
                }
                return false
            }
            
        }
        
        /**
         * When loading completes, re-attaches the banner header as spacer content and ends the
         * pull-to-refresh.
         */
        private class LoadingHandler(private val homeFragment: HomeFragment) : RefreshHandler() {
            override fun onLoadingCompleted() {
                homeFragment.liveRoomAdapter.setSpacerContent(homeFragment.bannerView)
                homeFragment.refreshHelper?.finishRefresh()
            }
        }
    }
}
