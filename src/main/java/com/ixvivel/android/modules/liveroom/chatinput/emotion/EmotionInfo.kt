/*
 * Mutable record for one emotion: id, display text, remote url, resource id, local file path and
 * file type. getCacheKey and getDrawable choose between these sources. getDrawable tries the
 * resource id first, then an animated drawable for gif types, then a bitmap decoded from the file,
 * and returns null on any failure.
 */
package com.ixvivel.android.modules.liveroom.chatinput.emotion

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.text.TextUtils
import com.ixvivel.android.protocols.base.BaseEntity
import com.ixvivel.android.protocols.live.FansGroupEntity
import java.io.FileInputStream
import tornevel.BitmapUtils
import tornevel.RefCountedAnimatedDrawable

open class EmotionInfo : FansGroupEntity.Emotion, BaseEntity {

    var emotionId: Int = 0
    var emotionText: String = ""
    var emotionUrl: String = ""
    var emotionResId: Int = 0
    var emotionFile: String = ""
    var isEmotion: Boolean = false
    var textStartPos: Int = 0
    var textEndPos: Int = 0
    var emotionType: Int = 0
    var fileType: String = ""

    fun getText(): CharSequence? {
        return emotionText
    }

    fun getRes(): Any? {
        return emotionUrl
    }

    fun getResType(): Any? {
        return fileType
    }

    fun getCacheKey(): Any? {
        // The key is the url when it is non-empty, otherwise the Int resource id, so keys can be a
        // String or an Int; for example, an empty url with resource id 5 gives 5.
        return if (!TextUtils.isEmpty(emotionUrl)) emotionUrl else emotionResId
    }

    constructor() : super()

    constructor(emotionId: Int, url: String, emotionFile: String, fileType: String) : super() {
        this.emotionId = emotionId
        this.emotionUrl = url
        this.emotionFile = emotionFile
        // The text defaults to the id as decimal, so id 12 gives "12".
        this.emotionText = emotionId.toString()
        this.fileType = fileType
    }

    override fun toString(): String {
        return "EmotionInfo(emotionId=$emotionId, emotionText='$emotionText', emotionUrl='$emotionUrl', emotionFile='$emotionFile')"
    }

    fun getDrawable(context: Context): Drawable? {
        try {
            // Only positive resource ids count, and a resource id wins over the file.
            if (emotionResId > 0) {
                return BitmapUtils.toDrawable(BitmapUtils.decodeResourceRetry(context, emotionResId, 0))
            }
            // The check ignores case and looks only at the end, so "GIF" and "image/gif" both
            // match.
            if (!TextUtils.isEmpty(fileType) && fileType.toLowerCase().endsWith("gif")) {
                return RefCountedAnimatedDrawable(emotionFile)
            }
            // use closes the stream after decoding; a missing file throws, is caught below and
            // gives null.
            return BitmapUtils.toDrawable(FileInputStream(emotionFile).use { BitmapFactory.decodeStream(it) })
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

}
