/*
 * Shows the signed-in user's profile header, login shortcuts for signed-out users, the top three
 * gift fans and a three-column grid of feature entries, and routes taps to other screens. The
 * header is always redrawn from UserSession.currentUser by updateUserViews. ProfileMePresenter,
 * reached through lazyLoad(), loads data and reports back through the UserGiftRankView callbacks
 * this class implements. onEvent copies fields from bus events into the session user and then
 * redraws, or asks the presenter to reload. The grid items are rebuilt by loadFuncList on view
 * creation and on every onVisible, and taps are dispatched by the item's name string in
 * onMenuItemClick, so the labels in both places must match exactly.
 */
package tornevel

import android.content.Context
import com.ixvivel.sdk.R
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ixvivel.android.common.base.EventWrapper
import com.ixvivel.android.common.view.MedalsView
import com.ixvivel.android.common.view.PreciousIDTextView
import com.ixvivel.android.common.view.VipAvatarView
import com.ixvivel.android.common.view.dialog.widget.base.CommonDialog
import com.ixvivel.android.modules.liveroom.giftrank.LiveGiftRankActivity
import com.ixvivel.android.modules.login.LoginWebViewActivity
import com.ixvivel.android.modules.login.SigninActivity
import com.ixvivel.android.modules.main.me.adapter.MeAdapter
import com.ixvivel.android.modules.me.FansActivity
import com.ixvivel.android.modules.me.FollowingActivity
import com.ixvivel.android.modules.me.ProfileActivity
import com.ixvivel.android.modules.me.incomecoins.CoinsActivity
import com.ixvivel.android.modules.me.incomecoins.IncomeActivity
import com.ixvivel.android.modules.message_box.MessageMainActivity
import com.ixvivel.android.modules.profile.UserProfileActivity
import com.ixvivel.android.modules.recharge.TopupMainActivity
import com.ixvivel.android.modules.setting.FeedbackActivity
import com.ixvivel.android.modules.setting.about.AboutActivity
import com.ixvivel.android.modules.webview.BrowserActivity
import com.ixvivel.android.protocols.entity.AddWatchTimesEntity
import com.ixvivel.android.protocols.entity.CheckInResultEntity
import com.ixvivel.android.protocols.entity.LoginUserEntity
import com.ixvivel.android.protocols.entity.UserProfileEntity
import com.ixvivel.android.protocols.entity.VipMetaDataList

import java.util.Locale

import org.json.JSONObject

@CreatePresenter(ProfileMePresenter::class)
class MeFragment : MvpFragment<UserGiftRankView, ProfileMePresenter>(), UserGiftRankView {

    /**
     * Created on first access and shared by the grid, loadFuncList, showRefresh and the event that
     * appends "About"; all code reaches it through getFuncListAdapter.
     */
    private val mFuncListAdapter: MeAdapter by lazy {
        MeAdapter(baseActivity)
    }

    /**
     * Built on first use with the activity current at that moment, so it must first be touched
     * while the fragment is attached; confirming sends the user to the store listing. Only the
     * "Top Up" path shows it, when the partner check passes and the package is not installed.
     */
    private val mDialog: CommonDialog by lazy {
        CommonDialog.create(activity)
            .setCancelText("Cancel")
            .setConfirmText("Install Nonolive")
            .setMessage("Currently, the top-up feature is only available in Nonolive.")
            .setConfirmListener(object : CommonDialog.ConfirmListener {
                override fun onConfirm() {
                    DisplayUtils.openAppInStore(baseActivity, "https://play.google.com/store/apps/details?id=com.ixvivel.android")
                }
            })
    }

    override fun getLayoutId(): Int {
        return com.ixvivel.sdk.R.layout.eh
    }

    /**
     * Binds the header, wires every click listener, then fills the grid; requireView inside
     * updateUserViews is valid here because the view already exists.
     */
    public override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Draws the header from session state first, so the signed-out login layout or the
        // signed-in user block is correct before any tap can happen.
        updateUserViews()
        // Each provider icon opens the login web view with its own provider key; the fourth icon
        // opens SigninActivity directly instead.
        view.findViewById<ImageView>(R.id.iv_facebook)
            .setOnClickListener { LoginWebViewActivity.launch(activity, "facebook") }
        view.findViewById<ImageView>(R.id.iv_twitter)
            .setOnClickListener { LoginWebViewActivity.launch(activity, "twitter") }
        view.findViewById<ImageView>(R.id.iv_google)
            .setOnClickListener { LoginWebViewActivity.launch(activity, "google") }
        view.findViewById<ImageView>(R.id.iv_nonolive)
            .setOnClickListener { activity.startActivity(Intent(activity, SigninActivity::class.java)) }
        view.findViewById<ImageView>(R.id.iv_avatar_me)
            .setOnClickListener {
                // Unlike the other entries, a tap while signed out does nothing at all here: no
                // login dialog is shown.
                if (UserSession.isLoggedIn()) {
                    UserProfileActivity.start(baseActivity, UserSession.getUserId())
                    AppLogReporter.reportClickEvent(baseActivity, null, "me", "edit", null, null, null)
                }
            }
        view.findViewById<LinearLayout>(R.id.btn_following)
            .setOnClickListener {
                // checkLoggedIn has already shown the login dialog when it returns false, so
                // returning early leaves that dialog as the only response.
                if (!checkLoggedIn()) {
                    return@setOnClickListener
                }
                ProfileMePresenter.trackEvent(baseActivity, "me", "following")
                ActivityStarter.start(activity, FollowingActivity::class.java, emptyArray())
            }
        view.findViewById<LinearLayout>(R.id.btn_fans)
            .setOnClickListener {
                if (!checkLoggedIn()) {
                    return@setOnClickListener
                }
                ProfileMePresenter.trackEvent(baseActivity, "me", "fans")
                ActivityStarter.start(activity, FansActivity::class.java, emptyArray())
            }
        view.findViewById<RelativeLayout>(R.id.rl_views)
            .setOnClickListener {
                if (!checkLoggedIn()) {
                    return@setOnClickListener
                }
                val uid = UserSession.getUserId()
                // The gift rank screen needs both a positive user id and a non-empty login name;
                // if either is missing the tap is silently ignored.
                if (uid > 0) {
                    val userParam = UserSession.getLoginName()
                    if (!userParam.isNullOrEmpty()) {
                        LiveGiftRankActivity.startAtTotalTab(activity, uid, userParam)
                    }
                }
            }
        view.findViewById<ImageView>(R.id.btn_level)
            .setOnClickListener {
                if (checkLoggedIn()) {
                    // The context is captured now so the profile callback can still start
                    // ProfileActivity after the asynchronous load finishes.
                    val mePresenter = lazyLoad()
                    val context: Context = activity
                    if (UserSession.isLoggedIn()) {
                        // Open the profile directly when it is already loaded, else load it first
                        if (mePresenter.userProfile?.user_info != null) {
                            context.startActivity(Intent(context, ProfileActivity::class.java))
                            return@setOnClickListener
                        }
                        // The profile is not loaded yet, so request it for the current user.
                        // ProfileNavigationCallback receives both the presenter and the context.
                        UserApi().loadUserProfile(
                            UserSession.getUserId(),
                            ProfileMePresenter.ProfileNavigationCallback(mePresenter, context)
                        )
                    }
                }
            }
        view.findViewById<RelativeLayout>(R.id.rl_profile)
            .setOnClickListener {
                if (!checkLoggedIn()) {
                    return@setOnClickListener
                }
                ProfileMePresenter.trackEvent(baseActivity, "me", "edit")
                UserProfileActivity.start(activity, UserSession.getUserId())
            }
        view.findViewById<MedalsView>(R.id.miv_medals)
            .setOnClickListener {
                if (checkLoggedIn()) {
                    UserProfileActivity.start(baseActivity, UserSession.getUserId())
                }
            }

        // Three columns, so for example seven items lay out as rows of 3, 3 and 1.
        val lm = GridLayoutManager(activity, 3)
        view.findViewById<RecyclerView>(R.id.me_v2_func_list).layoutManager = lm
        view.findViewById<RecyclerView>(R.id.me_v2_func_list).adapter = getFuncListAdapter()
        // The listener is set after the adapter is attached; it reads the adapter's current items
        // at tap time, so a list replaced by loadFuncList is still indexed correctly.
        getFuncListAdapter().setOnItemClickListener(object : ClickableViewHolder.ItemClickListener {
            override fun onItemClick(convertView: View, position: Int) {
                onMenuItemClick(getFuncListAdapter().getItems()[position] as NamedFlag)
            }
        })
        // The list is filled before red points are refreshed, so a later showRefresh, which marks
        // the "Message" item by name, has an item to mark.
        loadFuncList()
        lazyLoad().updateRedPoint()
    }

    override fun onResume() {
        super.onResume()
        // Refreshes the profile on every resume with false; events that signal changed user data
        // call loadProfile with true instead.
        lazyLoad().loadProfile(false)
        NobleConfigManager.getInstance().ensureNobleConfig()
    }

    /**
     * Rebuilds every header widget from UserSession.currentUser and the session helpers, and is
     * rerun by hideLoading and by two event codes. It ends by calling showLoading, which redraws
     * the level icon.
     */
    private fun updateUserViews() {
        val root = requireView()
        if (UserSession.isLoggedIn()) {
            // 已登录
            root.findViewById<LinearLayout>(R.id.login_layout).visibility = View.GONE
            root.findViewById<RelativeLayout>(R.id.rl_user_layout).visibility = View.VISIBLE
            root.findViewById<TextView>(R.id.tv_me_following_count).text =
                UserSession.currentUser?.following.toString()
            root.findViewById<TextView>(R.id.tv_me_fans_count).text =
                UserSession.currentUser?.fans.toString()
        } else {
            // 未登录
            root.findViewById<LinearLayout>(R.id.login_layout).visibility = View.VISIBLE
            root.findViewById<RelativeLayout>(R.id.rl_user_layout).visibility = View.GONE
            // Signed-out users see zero counts rather than stale numbers from a previous session.
            root.findViewById<TextView>(R.id.tv_me_following_count).text = "0"
            root.findViewById<TextView>(R.id.tv_me_fans_count).text = "0"
        }
        // The avatar is requested at 320 by 320; a missing avatar is passed as an empty string.
        SdkManager.getService().loadCircleImage(
            activity,
            ServerUrls.buildResizedImageUrl(UserSession.currentUser?.avatar ?: "", 320, 320),
            root.findViewById<ImageView>(R.id.iv_avatar_me)
        )
        // 加载头像框
        val avatar = root.findViewById<VipAvatarView>(R.id.avatar)
        val decorationId = UserSession.getAvatarDecorationId()
        // The avatar frame uses the session's decoration id over the same resized avatar URL.
        avatar.loadVipAvatar(
            decorationId, ServerUrls.buildResizedImageUrl(
                UserSession.currentUser?.avatar, 320, 320
            ), 100
        )
        root.findViewById<TextView>(R.id.tv_me_v2_user_name).text = UserSession.currentUser?.loginname ?: ""
        updateBadge(root.findViewById<ImageView>(R.id.iv_badge), UserSession.currentUser)
        // In this class showLoading only draws the level badge from the user's level, so it is
        // called here to keep that badge in step with the rest of the header.
        showLoading()

        // The user's medals are turned into image paths and drawn at a size of 18 dp.
        val medalPathList = MedalManager.getInstance().getMedalPathList(UserSession.currentUser?.medals)
        root.findViewById<MedalsView>(R.id.miv_medals).setUrls(medalPathList, Dimensions.dip(activity, 18))
        val user = UserSession.currentUser
        // With a custom ID the text is enlarged and shows my_id, otherwise it is plain and shows
        // the numeric user id; Locale.US keeps the digits ASCII, for example "ID: 12345".
        if (user?.useMyID() == true) {
            root.findViewById<PreciousIDTextView>(R.id.tv_me_v2_user_id).setEnlarged(true)
            root.findViewById<PreciousIDTextView>(R.id.tv_me_v2_user_id).text =
                String.format(Locale.US, "ID: %d", user.my_id)
        } else {
            root.findViewById<PreciousIDTextView>(R.id.tv_me_v2_user_id).setEnlarged(false)
            root.findViewById<PreciousIDTextView>(R.id.tv_me_v2_user_id).text =
                String.format(Locale.US, "ID: %d", UserSession.getUserId())
        }
        // The certification row is made visible only when an intro text exists; a missing logo
        // becomes an empty URL so the placeholder drawable is used.
        if (!TextUtils.isEmpty(UserSession.currentUser?.certification_intro)) {
            root.findViewById<LinearLayout>(R.id.ly_official_ahtuentication_view).visibility = View.VISIBLE
            SdkManager.getService()
                .loadUrlCircle(
                    if (TextUtils.isEmpty(UserSession.currentUser?.certification_logo))
                        ""
                    else
                        UserSession.currentUser?.certification_logo,
                    root.findViewById<ImageView>(R.id.iv_certification_logo),
                    com.ixvivel.sdk.R.drawable.n1
                )
            root.findViewById<TextView>(R.id.tv_authentication_detail).text = UserSession.currentUser?.certification_intro
        }
        root.findViewById<TextView>(R.id.tv_me_v2_user_bio).text = UserSession.currentUser?.intro ?: ""
        // INVISIBLE rather than GONE keeps the bio's space in the layout when the intro is empty.
        root.findViewById<TextView>(R.id.tv_me_v2_user_bio).visibility =
            if (UserSession.currentUser?.intro.isNullOrEmpty()) View.INVISIBLE else View.VISIBLE
    }

    /**
     * 检查登录，用于其他操作
     */
    private fun checkLoggedIn(): Boolean {
        // Has a side effect: when signed out it shows the default login dialog, so callers only
        // need to return on false.
        if (!UserSession.isLoggedIn()) {
            baseActivity.showDefaultLoginDialog()
            return false
        }
        return true
    }

    /**
     * Official status takes priority over candidate status; with neither, the badge is hidden. A
     * null view or user leaves the badge untouched.
     */
    private fun updateBadge(
        badge: ImageView?,
        userInfo: LoginUserEntity?
    ) {
        if (badge == null || userInfo == null) {
            return
        }
        if (userInfo.isOfficial()) {
            badge.setImageResource(com.ixvivel.sdk.R.drawable.rp)
            badge.visibility = View.VISIBLE
            return
        }
        if (userInfo.isShowCandidate()) {
            badge.setImageResource(com.ixvivel.sdk.R.drawable.pb)
            badge.visibility = View.VISIBLE
            return
        }
        badge.visibility = View.GONE
    }

    /**
     * Index 0, 1 and 2 select the first, second and third fan slot; any other index is ignored. A
     * null rankBean shows that slot's empty state.
     */
    override fun showGiftRank(index: Int, rankBean: UserProfileEntity.GiftRankBean?) {
        when (index) {
            0 -> {
                val topFan1View = requireView().findViewById<ImageView>(R.id.iv_me_v2_top_fan_1)
                val topMedal1View = requireView().findViewById<ImageView>(R.id.iv_me_v2_top_fan_medal_1)
                bindTopFan(0, topFan1View, topMedal1View, rankBean)
            }
            1 -> {
                val topFan2View = requireView().findViewById<ImageView>(R.id.iv_me_v2_top_fan_2)
                val topMedal2View = requireView().findViewById<ImageView>(R.id.iv_me_v2_top_fan_medal_2)
                bindTopFan(1, topFan2View, topMedal2View, rankBean)
            }
            2 -> {
                val topFan3View = requireView().findViewById<ImageView>(R.id.iv_me_v2_top_fan_3)
                val topMedal3View = requireView().findViewById<ImageView>(R.id.iv_me_v2_top_fan_medal_3)
                bindTopFan(2, topFan3View, topMedal3View, rankBean)
            }
        }
    }

    /**
     * With a rank entry, this draws the fan's avatar resized to 200 by 200, or a placeholder, and
     * chooses the frame background by level. It pads the avatar by 1.5 dp so the frame shows
     * around it and reveals the medal. Without an entry it shows the slot's empty image, clears
     * the padding and hides the medal.
     */
    private fun bindTopFan(
        index: Int,
        iconView: ImageView?,
        topMedalView: ImageView?,
        rankBean: UserProfileEntity.GiftRankBean?
    ) {
        if (rankBean != null) {
            //显示头像
            if (StringUtils.isNotEmpty(rankBean.avatar)) {
                val url = ServerUrls.buildResizedImageUrl(rankBean.avatar, 200, 200)
                SdkManager.getService().loadUrlWithPlaceholder(url, iconView!!, com.ixvivel.sdk.R.drawable.p0)
            } else {
                iconView!!.setImageResource(com.ixvivel.sdk.R.drawable.p0)
            }
            val level = rankBean.level
            // For example level 62 uses the large level icon as the frame, while level 61 or below
            // uses the default frame drawable.
            if (level > 61) {
                iconView.setBackgroundResource(LevelBadges.getLevelLargeIconRes(level))
            } else {
                iconView.setBackgroundResource(com.ixvivel.sdk.R.drawable.y)
            }
            val pressPadding = DisplayUtils.dpToPx(baseActivity, 1.5f)
            iconView.setPadding(pressPadding, pressPadding, pressPadding, pressPadding)
            topMedalView!!.visibility = View.VISIBLE
        } else {
            val emptyRes =
                intArrayOf(
                    com.ixvivel.sdk.R.drawable.to,
                    com.ixvivel.sdk.R.drawable.tp,
                    com.ixvivel.sdk.R.drawable.tq
                )
            // index picks one of three empty-slot images, so it must be 0 to 2, which showGiftRank
            // guarantees.
            iconView!!.setImageResource(emptyRes[index])
            iconView.setPadding(0, 0, 0, 0)
            topMedalView!!.visibility = View.GONE
        }
    }

    /**
     * Builds a fresh list on every call and replaces the adapter's items, in fixed order: Noble,
     * Top Up, Diamonds, Family if the user has one, Coins, Level, Message, Feedback, and About if
     * the preference is set. With no family and the preference off that gives seven items.
     */
    private fun loadFuncList() {
        val names =
            ArrayList<NamedFlag>()
        names.add(
            NamedFlag(
                "Noble",
                false
            )
        )

        // Top Up shows a red point only when its node exists and its count is above zero; a
        // missing node means no point.
        val node = RedPointManager.getInstance().getTopupNode()
        names.add(
            NamedFlag(
                "Top Up", node != null && node.getNumber() > 0
            )
        )
        names.add(
            NamedFlag(
                "Diamonds", false
            )
        )
        // A missing user or family id counts as 0, so the Family entry is left out.
        if ((UserSession.currentUser?.family_id ?: 0) > 0) {
            names.add(
                NamedFlag(
                    "Family", false
                )
            )
        }
        names.add(
            NamedFlag(
                "Coins", false
            )
        )
        names.add(
            NamedFlag(
                "Level", false
            )
        )
        val messageBoxNode = RedPointManager.getInstance().getMessageBoxNode()
        names.add(
            NamedFlag(
                "Message", messageBoxNode != null && messageBoxNode.getNumber() > 0
            )
        )
        names.add(
            NamedFlag(
                "Feedback",
                false
            )
        )
        // About is added only when the stored ME_SHOW_ABOUT flag is true, defaulting to false, and
        // is always placed last.
        if (PreferenceStoreHolder.getInstance()
                .getValue(activity, "ME_SHOW_ABOUT", false) as Boolean
        ) {
            names.add(
                NamedFlag(
                    "About", false
                )
            )
        }
        // 设置数据
        getFuncListAdapter().setItems(names)
    }

    /**
     * Dispatches bus events by their code; null events are dropped after the base class has seen
     * them.
     */
    override fun onEvent(event: EventWrapper<*>?) {
        super.onEvent(event)
        if (event == null) {
            return
        }
        when (event.getEventCode()) {
            24582 -> {
                lazyLoad().updateRedPoint()
            }
            // Applies only when the event's user is the session user: four fields are copied into
            // the session user, then hideLoading redraws the header. The presenter's loading flag
            // is cleared whether or not the user matched.
            45131 -> {
                val userEntity = event.getData() as LoginUserEntity?
                if (userEntity != null &&
                    userEntity.user_id == UserSession.getUserId()
                ) {
                    UserSession.currentUser?.apply {
                        gift_revenue_history = userEntity.gift_revenue_history
                        following = userEntity.following
                        fans = userEntity.fans
                        birth_ts = userEntity.birth_ts
                    }
                    lazyLoad().getView()?.hideLoading()
                }
                lazyLoad().loading = false
            }
            // Also clears the loading flag, without touching any views.
            45132 -> {
                lazyLoad().loading = false
            }
            49157 -> {
                //修改用户信息后，通知更新
                val data = event.getData() as JSONObject?
                if (data != null) {
                    // A JSON payload whose "cmd" selects the action: a user-info update clears the
                    // noble cache, forces a profile reload and fetches noble metadata; a new-fans
                    // notice reloads the fan list through the presenter's callback.
                    val cmd = data.optString("cmd")
                    if (TextUtils.equals("notifyUserInfoUpdate", cmd)) {
                        NobleConfigManager.getInstance().clearNobleCache()
                        //请求最新的数据
                        lazyLoad().loadProfile(true)
                        VipConfigProtocol().fetchNobleMetadata(null)
                        return
                    }
                    if (TextUtils.equals("notifyNewFans", cmd)) {
                        lazyLoad().userProtocol.loadFans(
                            UserSession.getUserId(),
                            ProfileMePresenter.FansListCallback(lazyLoad())
                        )
                    }
                }
            }
            53249 -> {
                // Clears the noble cache, forces a profile reload and then makes sure the noble
                // config is loaded again.
                NobleConfigManager.getInstance().clearNobleCache()
                //请求最新的数据
                lazyLoad().loadProfile(true)
                NobleConfigManager.getInstance().ensureNobleConfig()
            }
            // Both codes only redraw the header from the current session data.
            45111, 45097 -> {
                updateUserViews()
            }
            8216 -> {
                val sizeSpec = event.getData() as SizeSpec?
                if (sizeSpec != null &&
                    UserSession.currentUser != null
                ) {
                    // The SizeSpec's height is stored as the user's level, and showLoading redraws
                    // the level badge from it; nothing happens without a payload or a user.
                    UserSession.currentUser?.level = sizeSpec.height
                    lazyLoad().getView()?.showLoading()
                }
            }
            45151 -> {//观看直播增加时长接口回调结果
                val watchTimesEntity =
                    event.getData() as AddWatchTimesEntity?
                if (watchTimesEntity != null &&
                    watchTimesEntity.is_level_up == 1 && UserSession.currentUser != null
                ) {
                    // Only a level-up (is_level_up == 1) changes anything; the new level is stored
                    // and the badge redrawn.
                    UserSession.currentUser?.level = watchTimesEntity.new_level
                    lazyLoad().getView()?.showLoading()

                }
            }
            45153 -> {
                // Same as the previous case, but the check-in result supplies the level in its
                // level field.
                val watchTimesEntity = event.getData() as CheckInResultEntity?
                if (watchTimesEntity != null &&
                    watchTimesEntity.is_level_up == 1 && UserSession.currentUser != null
                ) {
                    UserSession.currentUser?.level = watchTimesEntity.level
                    lazyLoad().getView()?.showLoading()
                }
            }
            45291 -> {
                // The list's content is not read; its arrival only triggers a redraw of the avatar
                // frame from the session's decoration id.
                val vipMetaDataList = event.getData() as VipMetaDataList?
                if (vipMetaDataList != null) {
                    // 加载头像框
                    val avatar = requireView().findViewById<VipAvatarView>(R.id.avatar)
                    val decorationId = UserSession.getAvatarDecorationId()
                    avatar.loadVipAvatar(
                        decorationId, ServerUrls.buildResizedImageUrl(
                            UserSession.currentUser?.avatar, 320, 320
                        ), 106
                    )
                }
            }
            45075, 45077 -> {
                // Both codes force a profile reload through the presenter.
                lazyLoad()?.loadProfile(true)
            }
            28683 -> {
                // Appends About only after the view exists, only when it is missing, and only if
                // the preference is now true; the scan prevents a duplicate entry and the append
                // puts it last, as loadFuncList does.
                if (isViewCreated) {
                    var contains = false
                    val datas: MutableList<NamedFlag> = getFuncListAdapter().getItems()
                    for (named in datas) {
                        if ("About" == named.getName()) {
                            contains = true
                        }
                    }
                    if (!contains) {
                        if (PreferenceStoreHolder.getInstance().getValue(
                                activity, "ME_SHOW_ABOUT", false
                            ) as Boolean
                        ) {
                            getFuncListAdapter().getItems().add(
                                NamedFlag(
                                    "About", false
                                )
                            )
                            getFuncListAdapter().notifyDataSetChanged()
                        }
                    }
                }
            }
        }
    }


    /**
     * Rebuilds the grid every time the page becomes visible, so the Family and About entries and
     * the Top Up and Message red points match the current state.
     */
    override fun onVisible() {
        super.onVisible()
        loadFuncList()
        lazyLoad().updateRedPoint()
    }

    /**
     * Despite its name it only draws the level badge bitmap for the user's current level; with no
     * session user nothing changes.
     */
    override fun showLoading() {
        val user = UserSession.currentUser
        if (user != null) {
            requireView().findViewById<ImageView>(R.id.iv_level_me)
                .setImageBitmap(LevelBadges.getBadge(baseActivity, user.level))
        }
    }

    /**
     * Redraws the whole header from the session user.
     */
    override fun hideLoading() {
        updateUserViews()
    }

    /**
     * Overwrites only the fans count shown in the header.
     */
    override fun setCount(count: Int) {
        requireView().findViewById<TextView>(R.id.tv_me_fans_count)
            .setText(count.toString())
    }

    override fun showMessage(numberString: String) {
        val vb1 =
            PushConfigManager.getInstance()
        // The "new fans" prompt is skipped when push settings turn off new-friend messages;
        // otherwise it shows, for example, " +3" for "3" and stays until onRefreshDone hides it.
        if (!vb1.isCloseNewFriendMsg) {
            val tvFriendsPrompt = requireView().findViewById<TextView>(R.id.tv_me_fans_new)
            tvFriendsPrompt.setVisibility(View.VISIBLE)
            tvFriendsPrompt.setText(" +$numberString")
        }
    }

    override fun showRefresh(show: Boolean) {
        // Toggles the red point on the "Message" grid item, matched by its name.
        getFuncListAdapter().updateRedPoint("Message", show)
    }

    override fun showError(msg: String) {
        // Toasts only while the page is resumed; otherwise the message is dropped.
        if (isPageResumed()) {
            val t = Toast.makeText(activity, msg, Toast.LENGTH_SHORT)
            t.show()
        }
    }

    /**
     * Returns whether the view has been created.
     */
    override fun isEmpty(): Boolean {
        return isViewCreated
    }

    override fun onRefreshDone() {
        requireView().findViewById<TextView>(R.id.tv_me_fans_new).visibility = View.GONE
    }

    /**
     * Handles a click on an item of the function list.
     *
     * @param named the clicked item.
     */
    private fun onMenuItemClick(named: NamedFlag) {
        // An item with no name is ignored; names are matched exactly against the labels set in
        // loadFuncList, and an unknown name does nothing.
        val funcNamed = named.getName() ?: return
        when (funcNamed) {
            "Top Up" -> {
                // For this partner channel the tap checks asynchronously whether the other app is
                // installed: if so it opens it through its launch link, otherwise it shows the
                // install dialog. Either way the login check and the top-up screen are skipped.
                if ("nonogo" == DistributionChannel.getPartner(baseActivity)) {
                    DisplayUtils.checkPackageInstalledAsync(
                        baseActivity, "com.ixvivel.android",
                        object : DisplayUtils.ResultCallback {
                            override fun checkResult(result: Boolean) {
                                if (result) {
                                    this@MeFragment.openNonoLive()
                                } else {
                                    this@MeFragment.getInstallDialog().displayDialog()
                                }
                            }
                        })
                    return
                }
                if (checkLoggedIn()) {
                    ProfileMePresenter.trackEvent(baseActivity, "me", "topup")
                    ActivityStarter.start(activity, TopupMainActivity::class.java, emptyArray())
                }
            }
            "Message" -> {
                if (checkLoggedIn()) {
                    ProfileMePresenter.trackEvent(baseActivity, "nav-bottom", "Message")
                    ActivityStarter.start(activity, MessageMainActivity::class.java, emptyArray())
                }
            }
            "Diamonds" -> {
                if (checkLoggedIn()) {
                    ProfileMePresenter.trackEvent(baseActivity, "me", "giftvalue")
                    ActivityStarter.start(activity, IncomeActivity::class.java, emptyArray())
                }
            }
            "Feedback" -> {
                // Feedback and About open without requiring login.
                activity.startActivity(Intent(activity, FeedbackActivity::class.java))
                AppLogReporter.reportClickEvent(baseActivity, null, "me", "setting", "feedback", null, null)
            }
            "About" -> {
                activity.startActivity(Intent(activity, AboutActivity::class.java))
            }
            "Coins" -> {
                if (checkLoggedIn()) {
                    activity.startActivity(Intent(activity, CoinsActivity::class.java))
                    AppLogReporter.reportClickEvent(baseActivity, null, "me", "coinlist", null, null, null)
                }
            }

            "Level" -> if (checkLoggedIn()) activity.startActivity(BrowserActivity.buildIntent(activity, ServerUrls.getLevelUrl()))

            "Noble" -> {
                if (checkLoggedIn()) {
                    ProfileMePresenter.trackEvent(baseActivity, "me", "getmyvip")
                    activity.startActivity(BrowserActivity.buildIntent(baseActivity, ServerUrls.getNobleUrl(0)))
                }
            }

            "Family" -> {
                // The family id is read again at tap time; the page opens only when the user is
                // signed in and the id is positive.
                val familyId: Int = UserSession.currentUser?.family_id ?: 0
                if (checkLoggedIn() && familyId > 0) {
                    activity.startActivity(
                        BrowserActivity.buildIntent(
                            activity, ServerUrls.getFamilyProfileUrl(familyId)
                        )
                    )
                }
            }
        }
    }

    private fun openNonoLive() {
        // Opens the other app through its custom launch URI with a VIEW intent.
        val intent = Intent("android.intent.action.VIEW")
        intent.data = Uri.parse("nonolive://launch")
        activity.startActivity(intent)
    }

    private fun getFuncListAdapter(): MeAdapter {
        return mFuncListAdapter
    }

    private fun getInstallDialog(): CommonDialog {
        return mDialog
    }
}
