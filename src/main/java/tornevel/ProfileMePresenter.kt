/*
 * Presents the user's own profile screen. loadProfile throttles calls to one per 30 seconds unless
 * forced. For a logged-in user it starts a login-user load and a profile load, whose
 * UserProfileCallback stores the profile and pushes three gift-rank slots to the view. The public
 * nested callbacks do two other jobs: FansListCallback sets the fan count and the new-fans red
 * point, and ProfileNavigationCallback stores the profile and opens ProfileActivity.
 * updateRedPoint copies RedPointManager counts into the view.
 */
package tornevel

import android.content.Context
import android.content.Intent
import com.ixvivel.android.modules.me.ProfileActivity
import com.ixvivel.android.protocols.entity.FansList
import com.ixvivel.android.protocols.entity.UserProfileEntity

class ProfileMePresenter : Presenter<UserGiftRankView>() {

    /** 正在加载中 **/
    @Volatile var loading = false
    /** 当前用户信息 **/
    var userProfile: UserProfileEntity? = null
    /** 最后一次加载用户信息的时间 **/
    private var lastLoadTime = 0L
    /** 正在获取用户资料 **/
    private var fansLoading = false

    val userProtocol by lazy { UserApi() }

    /** 最小刷新时间间隔 30s **/
    private val minRefreshInterval = 30 * 1000L
    /** 最大刷新时间间隔 2min **/
    private val maxRefreshInterval = 2 * 60 * 1000L

    companion object {
        /**
         * 自定义行为统计上报
         */
        @JvmStatic
        fun trackEvent(context: Context, dt: String, et: String) {
            // Only the context and the two strings are passed; every other report argument is
            // null.
            AppLogReporter.reportClickEvent(context, null, dt, et, null, null, null)
        }
    }

    fun updateRedPoint() {
        // Nothing happens when no view is attached.
        if (view == null) return

        val mbNode = RedPointManager.getInstance().messageBoxNode
        if (mbNode != null) {
            // The refresh indicator is on when the message box count is positive.
            view?.showRefresh(mbNode.number > 0)
        }

        val fansNode = RedPointManager.getInstance().fansNode
        // A positive fans count is shown as text. A zero count or a null node ends in
        // onRefreshDone.
        if (fansNode != null && fansNode.number > 0) {
            view?.showMessage(fansNode.number.toString())
        } else {
            view?.onRefreshDone()
        }
    }

    /**
     * 加载信息
     * @param force 是否忽略最小刷新时间间隔
     */
    fun loadProfile(force: Boolean) {
        // Calls are ignored while loading is set.
        if (loading) return

        val currentTime = System.currentTimeMillis()
        // Example: last load at t, a non-forced call at t+20s returns, while one at t+31s goes
        // ahead. lastLoadTime is updated before the login check, so a logged-out call still
        // restarts the interval.
        if (!force && currentTime - lastLoadTime < minRefreshInterval) {
            return
        }
        lastLoadTime = currentTime

        // 加载用户信息
        if (UserSession.isLoggedIn()) {
            loading = true
            userProtocol.loadLoginUser(UserSession.getUserId())
            // 加载用户资料
            if (!fansLoading) {
                // Stops a second profile request while one is pending; both UserProfileCallback
                // methods clear it.
                fansLoading = true
                UserApi().loadUserProfile(UserSession.getUserId(), UserProfileCallback(this))
            }
        }
    }

    /**
     * 更新Gift Rank
     */
    private fun updateGiftRank(giftRankList: List<UserProfileEntity.GiftRankBean>?, index: Int) {
        if (giftRankList != null) {
            // A null list makes no view call. An index past the end passes null for that slot.
            val giftRank = if (giftRankList.size > index) giftRankList[index] else null
            view?.showGiftRank(index, giftRank)
        }
    }

    /**
     * User profile Callback 回调
     */
    private class UserProfileCallback(private val presenter: ProfileMePresenter) : UserApi.ProfileCallback {

        override fun onLoaded(user: UserProfileEntity?) {
            presenter.fansLoading = false
            presenter.userProfile = user

            // Slots 0, 1 and 2; a null user or null gift_rank updates no slot.
            for (i in 0..2) {
                presenter.updateGiftRank(user?.gift_rank, i)
            }
        }

        override fun onError(error: ApiError?) {
            presenter.fansLoading = false
            if (error?.message != null) {
                presenter.view?.showError(error.message)
            }
        }
    }

    /**
     * 粉丝列表回调
     */
    class FansListCallback(private val presenter: ProfileMePresenter) : UserApi.FansCallback {
        override fun onLoaded(data: FansList?) {
            val view = presenter.view
            // Counts are only applied while a view is attached and reports isEmpty.
            if (view != null && view.isEmpty()) {
                if (data != null) {
                    // A totalRows of zero or less falls back to the fans count of the session's
                    // current user.
                    if (data.totalRows > 0) {
                        view.setCount(data.totalRows)
                    } else {
                        view.setCount(UserSession.currentUser.fans)
                    }
                    RedPointManager.getInstance().setFansNumber(data.newFansCount)
                }
            }
        }

        override fun onError(error: ApiError?) {
            if (error?.message != null) {
                presenter.view?.showError(error.message)
            }
        }
    }

    /**
     * 用户信息回调，进入个人信息页
     */
    class ProfileNavigationCallback(private val presenter: ProfileMePresenter, private val context: Context) : UserApi.ProfileCallback {

        override fun onLoaded(user: UserProfileEntity?) {
            presenter.userProfile = user
            // The profile is stored even when null, but the activity starts only when user_info is
            // present.
            if (user?.user_info != null) {
                val intent = Intent(context, ProfileActivity::class.java)
                context.startActivity(intent)
            }
        }

        /**
         * Errors are ignored here, so no navigation happens.
         */
        override fun onError(error: ApiError?) {
        }
    }
}
