/*
 * Keeps colonel, host and global emotion lists plus a merged list in that order, and turns chat
 * text with [/name] tokens into spannable text. Each setter swaps in one list, rebuilds the merged
 * list and posts an EventBus event with code 8290; the clear methods only shrink the merged list
 * and post nothing. parseEmotionText splits text into plain and emotion pieces by name lookup in
 * the merged list, then renders emotions as ImageSpans scaled to a height. The public methods are
 * synchronized on the object, so list swaps and parsing do not interleave.
 */
package tornevel

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ImageSpan
import com.ixvivel.android.common.base.EventWrapper
import com.ixvivel.android.modules.liveroom.chatinput.emotion.EmotionInfo
import org.greenrobot.eventbus.EventBus

object EmotionManager {
    // 所有表情的集合
    private var allEmotions: ArrayList<EmotionEntry> = ArrayList()
    // 主播表情
    private var hostEmotions: MutableList<EmotionEntry> = ArrayList()
    // 统一表情
    private var globalEmotions: MutableList<EmotionEntry> = ArrayList()
    // 舰长表情
    private var colonelEmotions: MutableList<EmotionEntry> = ArrayList()

    init {
        hostEmotions.clear()
        globalEmotions.clear()
        allEmotions.clear()
        colonelEmotions.clear()
    }

    // 同步统一表情列表
    @JvmStatic
    @Synchronized
    fun setGlobalEmotions(emotions: MutableList<EmotionEntry>) {
        // The caller's list is stored, not copied, so a later clear empties that same list object;
        // rebuilding from all three keeps the colonel, host, global order whichever list changed.
        globalEmotions = emotions
        allEmotions.clear()
        allEmotions.addAll(colonelEmotions)
        allEmotions.addAll(hostEmotions)
        allEmotions.addAll(globalEmotions)
        // 表情列表已更新，发送事件
        EventBus.getDefault().post(EventWrapper<Any?>(8290))
    }

    // 同步主播表情列表
    @JvmStatic
    @Synchronized
    fun setHostEmotions(emotions: MutableList<EmotionEntry>) {
        hostEmotions = emotions
        allEmotions.clear()
        allEmotions.addAll(colonelEmotions)
        allEmotions.addAll(hostEmotions)
        allEmotions.addAll(globalEmotions)
        // 表情列表已更新，发送事件
        EventBus.getDefault().post(EventWrapper<Any?>(8290))
    }

    // 同步舰长表情列表
    @JvmStatic
    @Synchronized
    fun setColonelEmotions(emotions: MutableList<EmotionEntry>) {
        colonelEmotions = emotions
        allEmotions.clear()
        allEmotions.addAll(colonelEmotions)
        allEmotions.addAll(hostEmotions)
        allEmotions.addAll(globalEmotions)
        // 表情列表已更新，发送事件
        EventBus.getDefault().post(EventWrapper<Any?>(8290))
    }

    // 表情面板展示的表情（舰长、主播、统一的顺序）
    @JvmStatic
    @Synchronized
    fun getEmotionInfos(): List<EmotionInfo> {
        val infos = ArrayList<EmotionInfo>()
        for (entry in allEmotions) {
            entry.info?.let { infos.add(it) }
        }
        return infos
    }

    // 清空主播表情数据
    @Synchronized
    fun clearHostEmotions() {
        // Must run before hostEmotions.clear(): removeAll uses the host list to pick which merged
        // entries to drop, and an emptied list would remove nothing.
        allEmotions.removeAll(hostEmotions)
        hostEmotions.clear()
    }

    // 清空舰长表情数据
    @Synchronized
    fun clearColonelEmotions() {
        allEmotions.removeAll(colonelEmotions)
        colonelEmotions.clear()
    }

    // 获取表情的Drawable
    @Synchronized
    private fun getEmotionDrawable(
        context: Context,
        emotionInfo: EmotionInfo,
        height: Int
    ): Drawable? {
        val drawable = emotionInfo.getDrawable(context)
        // Width follows the image's aspect ratio: an intrinsic 64x32 image at height 20 gets
        // bounds 40 wide and 20 high.
        if (drawable != null) {
            // 设置表情图片的宽高（根据图片的宽高比例设置宽度）
            drawable.setBounds(
                0, 0,
                (height * (drawable.intrinsicWidth * 1.0f / drawable.intrinsicHeight)).toInt(),
                height
            )
        }
        return drawable
    }

    /**
     * 解析表情字符串，Spannable 形式展示
     *
     * @param context 上下文
     * @param origin  需要解析的字符串
     * @param height  表情高度
     * @param limit   展示限制
     * @return 解析后的Spannable对象
     */
    @JvmStatic
    @Synchronized
    fun parseEmotionText(
        context: Context,
        origin: String,
        height: Int,
        limit: Int,
        stopAtLimit: Boolean
    ): SpanBuilder {
        if (TextUtils.isEmpty(origin)) {
            return SpanBuilder("")
        }
        val spanBuilder = SpanBuilder()
        var emotionInfos: MutableList<EmotionInfo>? = null
        // With no emotions registered the text is never scanned and comes back unchanged as plain
        // text.
        if (allEmotions.isNotEmpty() && !TextUtils.isEmpty(origin)) {
            emotionInfos = ArrayList()
            var textStart = 0
            var emotionInfo: EmotionInfo = EmotionInfo()
            while (true) {
                // When no [/ remains, indexOf for ] receives -1, which String.indexOf treats as 0,
                // and the -1 check below ends the loop.
                var emotionStart = origin.indexOf("[/", textStart)
                var emotionEnd = origin.indexOf("]", emotionStart)
                emotionInfo = EmotionInfo()
                val flagError = -1
                if (emotionStart == flagError || emotionEnd == flagError || emotionEnd <= emotionStart) {
                    break
                }
                // Example: for "hi[/smile]!" with smile registered, emotionStart is 2, emotionEnd
                // is 9, the name is "smile"; "hi" becomes a plain piece, the emotion spans 2 to
                // 10, and textStart moves to 10, leaving "!" as the tail.
                val emotionString = origin.substring(emotionStart + 2, emotionEnd)
                val emotionIndex = indexOfEmotion(emotionString)
                if (emotionIndex != -1) {
                    if (textStart < emotionStart) {
                        emotionInfo.emotionText = origin.substring(textStart, emotionStart)
                        emotionInfo.isEmotion = false
                        emotionInfos.add(emotionInfo)
                    }
                    // The stored EmotionInfo from the merged list is itself given these positions
                    // and appended, not a copy.
                    val emotion = allEmotions[emotionIndex].info
                    if (emotion != null) {
                        emotion.textStartPos = emotionStart
                        emotion.textEndPos = emotionEnd + 1
                        emotion.isEmotion = true
                        emotionInfos.add(emotion)
                    }
                } else {
                    // An unknown name such as [/foo] is kept as literal text together with any
                    // plain text before it.
                    emotionInfo.emotionText = origin.substring(textStart, emotionEnd + 1)
                    emotionInfo.isEmotion = false
                    emotionInfos.add(emotionInfo)
                }
                textStart = emotionEnd + 1
            }
            // Text after the last handled ] becomes the final plain piece, which may be an empty
            // string.
            emotionInfo.emotionText = origin.substring(textStart)
            emotionInfo.isEmotion = false
            emotionInfos.add(emotionInfo)
            emotionInfos = if (emotionInfos.size > 0) emotionInfos else null
        }
        if (emotionInfos == null) {
            return SpanBuilder(origin)
        }
        if (emotionInfos != null && emotionInfos.isNotEmpty()) {
            for (info in emotionInfos) {
                if (info.isEmotion) {
                    // When not stopping at the limit, a limit of 2 or more caps the types shown:
                    // with limit 2, types 0 and 1 render, but a type 2 emotion (2 < 3) makes the
                    // whole text come back unrendered.
                    if (!stopAtLimit && (limit >= 2) && (limit < info.emotionType + 1)) {
                        return SpanBuilder(origin)
                    }
                    var imageSpan: ImageSpan? = null
                    var displayStr = "[/" + info.emotionText + "]"
                    var span0 = displayStr.length
                    // Types other than 0 get a trailing space kept outside the image span:
                    // "[/smile]" is 8 chars, so "[/smile] " is spanned from 0 to 8.
                    if (info.emotionType != 0) {
                        // 表情后面使用一个空格
                        displayStr += " "
                        span0 = displayStr.length - 1
                    }
                    val spannableString = SpannableString(displayStr)
                    val emotionDrawable = getEmotionDrawable(
                        context, info,
                        height
                    )
                    if (emotionDrawable != null) {
                        // 将EmotionInfo对象的Drawable设置到ImageSpan中
                        imageSpan = CenteredImageSpan(emotionDrawable)
                    } else {
                        Logger.logDebug("dq fans drawable=null")
                    }
                    spannableString.setSpan(imageSpan, 0, span0, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    spanBuilder.appendText(spannableString)
                } else {
                    spanBuilder.appendText(info.emotionText)
                }
            }
        }
        return spanBuilder
    }

    // 查找表情在allEmotions中的index
    @JvmStatic
    private fun indexOfEmotion(text: String?): Int {
        // An empty name, as in [/], returns -1, so that token stays plain text.
        if (TextUtils.isEmpty(text) || allEmotions.size == 0) {
            return -1
        }
        // Linear scan returning the first match in merged order, so a colonel emotion wins over a
        // host or global one with the same emotionText.
        for (i in allEmotions.indices) {
            val emotion = allEmotions[i].info
            if (text == emotion?.emotionText) {
                return i
            }
        }
        return -1
    }
}
