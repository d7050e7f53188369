/*
 * Wraps two remote requests in static helpers. One fetches a page of hot channels and parses the
 * response body with Gson into RequestChannelHotResult; the other forwards a recommend-card
 * request directly to VipConfigProtocol.
 */
package tornevel

import com.google.gson.Gson
import com.ixvivel.android.protocols.base.ResultEntity
import com.ixvivel.android.protocols.entity.RequestChannelHotResult

class LiveHomeRequests {
    val liveRoomProtocol by lazy { UserChannelApi() }

    companion object {
        // 获取分类列表数据
        fun requestChannelHot(page: Int, pageSize: Int, callback: UserChannelApi.HotChannelCallback) {
            UserChannelApi().getHotChannels(page, pageSize, object : ProtocolCallback {
                override fun onError(failEntity: ApiError?) {
                    callback.onFailure(failEntity)
                }

                override fun onSuccess(result: ResultEntity) {
                    val body: String = result.body
                    // A body Gson cannot parse is logged and turned into null, so
                    // callback.onSuccess still runs and must accept a null result.
                    val hotResult = try {
                        Gson().fromJson(body, RequestChannelHotResult::class.java)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            null
                        }
                    callback.onSuccess(hotResult)
                }
            })
        }

        fun requestLiveRoom(callback: VipConfigProtocol.RecommendListCallback) {
            VipConfigProtocol().fetchRecommendCards(callback)
        }
    }
}
