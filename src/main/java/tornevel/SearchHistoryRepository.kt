/*
 * Turns raw ProtocolCallback responses into typed callbacks. Each nested class parses the response
 * body with ProtocolBase.fromJsonList and a Gson TypeToken, then forwards the list or an ApiError
 * to its listener. StringListType supplies a reusable Gson type for a list of strings.
 */
package tornevel

import com.google.gson.reflect.TypeToken
import com.ixvivel.android.modules.main.search.entity.HotWordEntity
import com.ixvivel.android.modules.main.search.entity.LanguageEntity
import com.ixvivel.android.protocols.base.ResultEntity
import com.ixvivel.android.protocols.entity.UserEntity

/**
 * Holds one shared UserChannelApi that the nested callbacks use to parse response bodies into
 * typed lists.
 */
class SearchHistoryRepository {

    val searchHistoryKey = "search_history"

    val liveHomeProtocol by lazy { UserChannelApi() }

    internal class UserSearchCallback(private val repository: SearchHistoryRepository, private val callback: UserPageCallback) : ProtocolCallback {

        override fun onSuccess(result: ResultEntity) {
            // A body that parses to null is reported as ApiError with code -1 and an empty
            // message, not as an empty list.
            val list: List<UserEntity>? = ProtocolBase.fromJsonList(result.body, object : TypeToken<List<UserEntity>>() {}.type) as List<UserEntity>?
            if (list != null) {
                callback.showUsers(list)
            } else {
                callback.onError(ApiError(-1, ""))
            }
        }

        override fun onError(ace: ApiError?) {
            // A null error is replaced by the same -1 error, so the listener's onError never
            // receives null.
            if (ace != null) callback.onError(ace) else callback.onError(ApiError(-1, ""))
        }
    }

    internal class HotWordCallback(private val repository: SearchHistoryRepository, private val callback: HotWordListCallback) : ProtocolCallback {

        override fun onSuccess(result: ResultEntity) {
            // Same flow as the user callback: a null parse result becomes the -1 error.
            val list: List<HotWordEntity>? = ProtocolBase.fromJsonList(result.body, object : TypeToken<List<HotWordEntity>>() {}.type) as List<HotWordEntity>?
            if (list != null) {
                callback.showHotWords(list)
            } else {
                callback.onError(ApiError(-1, ""))
            }
        }

        override fun onError(ace: ApiError?) {
            if (ace != null) callback.onError(ace) else callback.onError(ApiError(-1, ""))
        }
    }

    internal class LanguageCallback(private val repository: SearchHistoryRepository, private val callback: LanguageListCallback) : ProtocolCallback {

        override fun onSuccess(entity: ResultEntity?) {
            // Unlike the other two callbacks, a null entity or body is the error case here, while
            // a body that parses to null becomes an empty list.
            if (entity != null && entity.body != null) {
                var list: List<LanguageEntity>? = ProtocolBase.fromJsonList(entity.body, object : TypeToken<List<LanguageEntity>>() {}.type) as List<LanguageEntity>?
                if (list == null) {
                    list = ArrayList()
                }
                callback.showLanguages(list)
            } else {
                callback.onError(ApiError(-1, ""))
            }
        }

        override fun onError(ace: ApiError?) {
            // The error is passed on unchanged, null included.
            callback.onError(ace)
        }
    }

    /**
     * Subclassing TypeToken lets Gson keep the generic List<String> type at runtime.
     */
    class StringListType : TypeToken<List<String>>()
}
