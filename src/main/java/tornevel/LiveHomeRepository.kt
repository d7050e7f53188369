/*
 * Lazily creates a UserChannelApi on first access and adapts ProtocolCallback results for three
 * caller callbacks. Errors are forwarded as is; the follow state and category adapters parse the
 * response body with Gson, and CompletionCallback reports success by calling onCancel.
 */
package tornevel

import com.google.gson.Gson
import com.ixvivel.android.modules.main.category.model.CategoryDetailEntity
import com.ixvivel.android.modules.main.category.model.FollowStateEntity
import com.ixvivel.android.protocols.base.ResultEntity

/**
 * 首页相关协议入口类
 */
class LiveHomeRepository {

    val liveHomeProtocol: UserChannelApi by lazy {
        UserChannelApi()
    }

    class CompletionCallback(private val callback: ActionCallback) : ProtocolCallback {
        override fun onError(ace: ApiError?) {
            callback.onError(ace)
        }

        override fun onSuccess(resultEntity: ResultEntity?) {
            callback.onCancel()
        }
    }

    class FollowStateRequestCallback(private val callback: FollowStateCallback) : ProtocolCallback {
        override fun onError(ace: ApiError?) {
            callback.onError(ace)
        }

        override fun onSuccess(resultEntity: ResultEntity?) {
            // A null result or body calls neither the success nor the error callback.
            if (resultEntity == null || resultEntity.body == null) {
                return
            }
            val body = resultEntity.body
            // A body Gson cannot parse is logged and reported to the callback as a null entity.
            val entity = try {
                Gson().fromJson(body, FollowStateEntity::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            callback.onFollowStateLoaded(entity)
        }

    }

    class CategoryDetailRequestCallback(private val callback: CategoryDetailCallback) : ProtocolCallback {
        override fun onError(ace: ApiError?) {
            callback.onError(ace)
        }

        override fun onSuccess(resultEntity: ResultEntity?) {
            // Same rule as the follow state adapter: no callback for a missing body, null entity
            // when parsing fails.
            if (resultEntity == null || resultEntity.body == null) {
                return
            }
            val body = resultEntity.body
            val entity = try {
                Gson().fromJson(body, CategoryDetailEntity::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            callback.onCategoryDetailLoaded(entity)
        }

    }
}
