/*
 * Loads emotions for the live room and registers them with EmotionManager by type: 0 for default,
 * 1 for host, 2 for colonel. bindView uses cached default emotions or fetches them, and also loads
 * the user profile into UserSession. onEvent reads fans group data from two event codes, stores
 * bubble and membership state in companion fields, clears old host and colonel emotions and
 * registers the new ones. addEmotions builds EmotionInfo entries, starts image downloads and hands
 * each list to the matching EmotionManager setter; unbindView and reset clear host and colonel
 * data again.
 */
package tornevel

import android.view.View
import com.google.gson.Gson
import com.ixvivel.android.common.base.BaseActivity
import com.ixvivel.android.common.base.EventWrapper
import com.ixvivel.android.modules.liveroom.chatinput.emotion.EmotionInfo
import com.ixvivel.android.protocols.base.ResultEntity
import com.ixvivel.android.protocols.entity.LiveEnterStudioEntity
import com.ixvivel.android.protocols.entity.UserProfileEntity
import com.ixvivel.android.protocols.live.EmotionListEntity
import com.ixvivel.android.protocols.live.FansGroupEntity
import java.io.File

/**
 * 粉丝团相关处理
 */
class FansGroupPresenter(private val activity: BaseActivity) : BaseController(activity) {

    private val requestClient: FansGroupApi

    /**
     * Fixed at 102, so bindView and unbindView always take their 102 branches.
     */
    private val sourceType = 102

    init {
        requestClient = FansGroupApi()
    }


    override fun bindView(view: View?) {
        super.bindView(view)

        // 加载默认的表情
        val defaultEmotions = EmojiManager.getEmotions()
        // Cached default emotions are registered as type 0 at once; otherwise they are fetched and
        // passed to EmojiManager, and fetch errors are ignored.
        if (defaultEmotions != null && defaultEmotions.isNotEmpty()) {
            addEmotions(defaultEmotions, 0)
        } else {
            requestClient.fetchDefaultEmotion(object : ProtocolCallback {
                override fun onSuccess(resultEntity: ResultEntity?) {
                    resultEntity?.let {
                        val emotionListEntity = Gson().fromJson(it.body, EmotionListEntity::class.java)
                        val emotions = emotionListEntity?.emotions
                        EmojiManager.instance.onEmotionsLoaded(emotions, it)
                    }
                }

                override fun onError(ace: ApiError?) {

                }
            })
        }
        UserApi().loadUserProfile(UserSession.getUserId(), object : UserApi.ProfileCallback {
            override fun onLoaded(userProfile: UserProfileEntity?) {
                UserSession.updateProfile(userProfile)
            }

            override fun onError(ace: ApiError?) {

            }
        })
        // With sourceType 102, emotionsReady is set false and the fans group request below is not
        // made.
        if (sourceType == 102) {
            emotionsReady = false
            return
        }
        // 加载粉丝团数据和表情
        val userId = UserSession.getUserId()
        if (userId > 0) {
            requestClient.fetchFansGroupInfo(userId)
        }
        emotionsReady = true
    }


    override fun onEvent(eventWrapper: EventWrapper<*>?) {
        // eventWrapper and its data must be non-null or the !! casts throw; code 16694 carries a
        // FansGroupEntity, 45316 a LiveEnterStudioEntity.
        when (eventWrapper!!.eventCode) {
            16694 -> {
                //加载fans group用户信息
                val entity = eventWrapper.data!! as FansGroupEntity
                chatBubblePic = entity.chat_bubble_pic
                fansGroupType = entity.fans_group_type
                fansGroupMember = entity.isFansGroupMember
                // 先一次性清除表情
                if ((entity.emotions != null && entity.emotions.isNotEmpty())
                    || (entity.colonel_emotions != null && entity.colonel_emotions.isNotEmpty())
                ) {
                    refreshEmotionLists()
                }
                addEmotions(entity.emotions, 1)
                addEmotions(entity.colonel_emotions, 2)
            }

            45316 -> {
                val studioEntity = eventWrapper.data!! as LiveEnterStudioEntity
                // A host without a fans group only sets hasFansGroup false; bubble, type,
                // membership and emotions keep their earlier values.
                if (!studioEntity.hasFansGroupByThisHost()) {
                    hasFansGroup = false
                    return
                }
                hasFansGroup = true
                chatBubblePic = studioEntity.getChatBubblePic()
                fansGroupType = studioEntity.getFansGroupType()
                fansGroupMember = studioEntity.isFansGroupMember()
                val emotions = studioEntity.getHostEmoitons()
                val colonelEmotions = studioEntity.getHostColonelEmoitons()
                // 先一次性清除表情
                if ((emotions != null && emotions.isNotEmpty())
                    || (colonelEmotions != null && colonelEmotions.isNotEmpty())
                ) {
                    refreshEmotionLists()
                }
                addEmotions(emotions, 1)
                addEmotions(colonelEmotions, 2)
            }
            else -> {

            }
        }
    }

    /**
     * 清除之前的表情
     */
    @Synchronized
    private fun refreshEmotionLists() {
        // EmotionManager posts no update event for these clears.
        EmotionManager.clearColonelEmotions()
        EmotionManager.clearHostEmotions()
        EmojiManager.clearHostCache()
    }

    /**
     * 添加表情
     *
     * @param emotions    表情实体列表
     * @param emotionType 表情类型，0普通，1主播专属，2舰长专属
     */
    @Synchronized
    private fun addEmotions(
        emotions: List<FansGroupEntity.Emotion>?,
        emotionType: Int
    ) {
        // Null or empty input changes nothing, so the list already registered for that type stays.
        if (emotions != null && emotions.isNotEmpty()) {
            val entries: MutableList<EmotionEntry> = ArrayList()
            for (emotion in emotions) {
                if (emotion.isIllegal()) {
                    continue
                }
                // Types 1 and 2 use the host path and always download; type 0 uses the default
                // path and downloads only when the file is missing or under 1024 bytes, so a
                // 900-byte file is fetched again.
                var picPath: String = EmojiManager.getDefaultPath(emotion)
                if (emotionType == 1 || emotionType == 2) {
                    picPath = EmojiManager.getHostPath(emotion)
                }
                val emoji = EmotionInfo(emotion.id, emotion.pic, picPath, emotion.type)
                emoji.emotionType = emotionType
                entries.add(EmotionEntry(emotionType, emoji))
                if (emotionType == 1 || emotionType == 2){
                    // 主播和舰长专属
                    EmojiManager.downloadEmotion(emotion.pic, picPath)
                } else if (emotionType == 0){
                    // 普通表情
                    val picFile = File(picPath)
                    if (!picFile.exists() || picFile.length() < 1024L) {
                        EmojiManager.downloadEmotion(emotion.pic, picPath)
                    }
                }
            }
            // Each setter replaces that whole list and posts the 8290 update; any other
            // emotionType builds entries and starts no download but registers nothing.
            when (emotionType) {
                0 -> // 统一发送事件
                    EmotionManager.setGlobalEmotions(entries)
                1 -> // 统一发送事件
                    EmotionManager.setHostEmotions(entries)
                2 -> EmotionManager.setColonelEmotions(entries)
                else -> {
                }
            }
        }
    }

    override fun unbindView() {
        super.unbindView()
        if (sourceType == 102) {
            // 退出的时候清空数据
            EmojiManager.clearHostCache()
            EmotionManager.clearHostEmotions()
            EmotionManager.clearColonelEmotions()
        }
    }

    /**
     * These fields are shared by every presenter instance; chatBubblePic is readable from Java
     * through a static getter but set only inside this class.
     */
    companion object {
        // 聊天气泡图
        var chatBubblePic: String? = ""
            @JvmStatic get
            private set

        // 粉丝团类型
        private var fansGroupType = 0

        // 主播是否有粉丝团
        private var hasFansGroup = false

        // 粉丝团成员
        private var fansGroupMember = false

        private var emotionsReady = false

        /**
         * 重置粉丝团数据
         */
        @JvmStatic
        fun reset() {
            chatBubblePic = ""
            fansGroupType = 0
            fansGroupMember = false
            EmojiManager.clearHostCache()
            EmotionManager.clearHostEmotions()
            EmotionManager.clearColonelEmotions()
        }
    }
}
