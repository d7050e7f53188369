/*
 * Drives a home list of hot channels. reload resets paging and the noble list, then starts the
 * banner fetch, the VIP recommend request and the hot list request. loadHotLives flattens each
 * response into HomeSectionData rows: banner and channel sections on page 1, then a header plus an
 * even number of live rows per channel. On page 1 it also inserts the noble section and hands the
 * rows to the view. The volatile loading flags are cleared in the callbacks and combined by
 * isBusy, and page advances only after a non-empty successful response.
 */
package tornevel

import com.ixvivel.android.protocols.entity.BannerEntity
import com.ixvivel.android.protocols.entity.ChannelInfo
import com.ixvivel.android.protocols.entity.RequestChannelHotResult
import com.ixvivel.android.protocols.entity.VipRecommendList

/**
 * 首页频道热门列表的 Presenter
 */
class ChannelHotPresenter : Presenter<HomeRecommendView>() {

    // 最近一次 refresh 的时间
    var lastRefreshTime: Long = 0
    // 正在刷新标记
    @Volatile var refreshing = false
    // 当前是否有热门内容列表
    var hasContent = false

    /**
     * Guards loadVipList against overlapping requests. hotLoading is not checked before
     * loadHotLives starts, but loadVipList and isBusy read it.
     */
    @Volatile private var vipLoading = false
    @Volatile private var hotLoading = false

    private var offset = 0

    private val mHomeModel by lazy { LiveHomeRequests() }
    /**
     * 1-based; while it is 1, the next successful response gets the banner and channel sections
     * and the noble insert.
     */
    @Volatile private var page = 1

    private val pageSize = 10

    // 开通贵族列表
    private val nobleRecommendList = ArrayList<VipRecommendList.NobleRecommendEntity>()

    /**
     * 开始刷新
     */
    fun startRefresh() {
        // Records the refresh time and sets refreshing, which alone makes isBusy return true.
        lastRefreshTime = System.currentTimeMillis()
        refreshing = true
        mHomeModel.liveRoomProtocol.fetchTopBanners()
    }

    /**
     * 开始刷新热门列表数据<br/>
     * 根据 page，pageSize 请求数据
     */
    fun loadHotLives() {
        // Cleared at the end of both callbacks, whichever path they take.
        hotLoading = true
        LiveHomeRequests.requestChannelHot(page, pageSize, object : UserChannelApi.HotChannelCallback {
            override fun onSuccess(result: RequestChannelHotResult?) {
                offset = 0
                // A null result, a null list and an empty list all count as no content. page is
                // not advanced, so the next call asks for the same page again.
                if (result?.channel_hot_live_list == null
                        || result.channel_hot_live_list.isEmpty()) {
                    // 空数据 hasContent => false
                    hasContent = false
                    view?.hideLoading()
                } else {
                    val homeSectionList = ArrayList<HomeSectionData>()
                    // For page 1 the rows come out as [banners, channels, header A, A rows...,
                    // header B, B rows...].
                    if (page == 1) {
                        // 第一个 Section 为 Banner 列表
                        val sectionBanner = HomeSectionData(
                                view?.getBanners() ?: ArrayList<BannerEntity>())
                        homeSectionList.add(sectionBanner)
                        // 第二个 Section 为频道列表
                        val sectionChannelList = HomeSectionData(
                                result.channel_list?.filterNotNull() ?: ArrayList<ChannelInfo>(), 0)
                        homeSectionList.add(sectionChannelList)
                    }
                    // 后续 Section 为热门单列展示列表
                    for (channelHotLiveInfo in result.channel_hot_live_list) {
                        // skip 单个数据 Section
                        if (channelHotLiveInfo.live_list == null || channelHotLiveInfo.live_list.size <= 1) {
                            continue
                        }
                        // 剔除奇数条改为偶数列表
                        var liveList = channelHotLiveInfo.live_list
                        // Drops the last item so live rows pair up: 5 items keep the first 4, and
                        // 2 items stay as they are.
                        if (liveList.size % 2 != 0) {
                            liveList = liveList.subList(0, liveList.size - 1)
                        }
                        // The channel's header row goes before its live rows.
                        homeSectionList.add(HomeSectionData(channelHotLiveInfo))
                        for (liveEntity in liveList) {
                            // live_type 为 2、3 时使用 1002 类型的 Section，其余使用 1001
                            val livePost = when (liveEntity.live_type) {
                                2, 3 ->
                                        HomeSectionData(1002,
                                                liveEntity, channelHotLiveInfo.channel_key)
                                else -> HomeSectionData(1001,
                                        liveEntity, channelHotLiveInfo.channel_key)
                            }
                            homeSectionList.add(livePost)
                        }
                    }
                    // Page 1 moves page to 2, inserts the noble section and uses showMoreHotLives;
                    // later pages use showHotLives.
                    if (page == 1) {
                        // 以上数据为第一页
                        page++

                        // 开通贵族列表插入
                        insertNobleSection(homeSectionList)

                        view?.showMoreHotLives(homeSectionList, result.channel_hot_live_list)
                    } else {
                        page++
                        view?.showHotLives(homeSectionList, result.channel_hot_live_list)
                    }
                    if (result.channel_hot_live_list.isNotEmpty()) {
                        hasContent = true
                        view?.showLoading()
                    } else {
                        hasContent = false
                        view?.hideLoading()
                    }
                }
                // showEmpty and clearing hotLoading run on every success path, empty or not.
                view?.showEmpty()
                hotLoading = false
            }

            override fun onFailure(apiError: ApiError?) {
                // 关闭启动计时器
                LaunchTimer.finishMainPhase(0)
                // Errors without a message change nothing but the showEmpty call and the flag
                // reset.
                if (apiError?.message != null) {
                    view?.showError(apiError.message)
                    hasContent = false
                    // A first-page failure refreshes the banners instead of hiding the loading
                    // indicator.
                    if (page == 1) {
                        view?.refreshBanners()
                    } else {
                        view?.hideLoading()
                    }
                }
                view?.showEmpty()
                hotLoading = false
            }
        })
    }

    /**
     * 刷新/重置 Home 界面
     */
    fun reload() {
        // The noble list is emptied first so no old list is inserted. If the VIP reply comes back
        // before the hot reply, the page-1 insert carries the new list; if it comes back after,
        // loadVipList shows it directly.
        page = 1
        offset = 0
        nobleRecommendList.clear()
        startRefresh()
        loadVipList()
        loadHotLives()

        // 开始刷新时启动计时器
        LaunchTimer.startRefresh()
    }

    /**
     * 开通贵族列表
     */
    fun loadVipList() {
        // Duplicate calls are dropped while a request is pending.
        if (vipLoading) {
            return
        }

        vipLoading = true
        LiveHomeRequests.requestLiveRoom(object : VipConfigProtocol.RecommendListCallback {
            override fun onSuccess(entity: VipRecommendList?) {
                // A null entity or null models keeps the previous list.
                if (entity?.models != null) {
                    // 列表更新
                    nobleRecommendList.clear()
                    nobleRecommendList.addAll(entity.models)
                }
                vipLoading = false
                // While the hot request is still pending, the list is not shown here; the page-1
                // insertNobleSection picks it up instead.
                if (!hotLoading && nobleRecommendList.isNotEmpty()) {
                    view?.showNobleList(nobleRecommendList)
                }
            }

            override fun onError(apiError: ApiError?) {
                if (apiError?.message != null) {
                    view?.showError(apiError.message)
                }
                // On error the list is left as it was.
                vipLoading = false
            }
        })
    }

    /**
     * 请求是否繁忙
     */
    fun isBusy(): Boolean {
        return hotLoading || vipLoading || refreshing
    }

    // 开通贵族列表插入
    private fun insertNobleSection(homeSectionList: ArrayList<HomeSectionData>) {
        // With no noble entries, nothing is inserted.
        if (nobleRecommendList.isEmpty()) {
            return
        }

        // 插入到第三个 1003 类型 Section 之前，找不到时追加到末尾
        var postType2Count = 0
        // Example: type-1003 sections at indexes 3, 5 and 8 raise the count to 1 and then 2, so
        // index 8 becomes the position and the noble section goes before it. With fewer than three
        // such sections it is appended at the end.
        var position = -1
        val length = homeSectionList.size
        var i = 0
        while (i < length) {
            if (homeSectionList[i].type == 1003) {
                if (postType2Count >= 2) {
                    position = i
                    break
                } else {
                    postType2Count++
                }
            }
            i++
        }
        if (position == -1) {
            homeSectionList.add(HomeSectionData(nobleRecommendList))
        } else if (position < homeSectionList.size) {
            homeSectionList.add(position, HomeSectionData(nobleRecommendList))
        }
    }
}
