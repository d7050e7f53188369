/*
 * Keeps a lazily created UserChannelApi and a ProtocolCallback adapter that parses a response body
 * into a UserEntity list for a UserBatchCallback and passes on non-null errors.
 */
package tornevel

import com.google.gson.reflect.TypeToken
import com.ixvivel.android.protocols.base.ResultEntity
import com.ixvivel.android.protocols.entity.UserEntity

class LiveSearchRepository {

    val liveHomeProtocol by lazy { UserChannelApi() }

    class LiveSearchCallback(private val repository: LiveSearchRepository, private val callback: UserBatchCallback) : ProtocolCallback {

        override fun onSuccess(entity: ResultEntity?) {
            // A null entity or null body triggers neither showUsers nor onError, so the listener
            // gets no reply.
            entity?.let {
                if (entity.body != null) {
                    val list: List<UserEntity>? = ProtocolBase.fromJsonList(entity.body, object : TypeToken<List<UserEntity>>() {}.type) as List<UserEntity>?
                    callback.showUsers(list)
                }
            }
        }

        override fun onError(ace: ApiError?) {
            ace?.let { callback.onError(ace) }
        }
    }
}
