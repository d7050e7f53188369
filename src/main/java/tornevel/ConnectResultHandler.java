/*
 * Handles the reply to the enter-room request sent from ChatRoomSocketManager.connectRoom. An rst
 * of 0 marks RequestManager ready, copies the reply's counters into a new StatsData and its
 * userList into userList2, then posts event 49154. Any other rst makes RequestManager reconnect.
 */
package tornevel;

import com.ixvivel.android.common.base.EventWrapper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvivel.android.protocols.entity.UserEntity;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.util.List;

final class ConnectResultHandler extends ResponseHandler {
    final ChatRoomSocketManager manager;

    ConnectResultHandler(ChatRoomSocketManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onResult(JSONObject result) {
        int rst = result.optInt("rst");
        // Written before the branch, so a failed reply also leaves connectSuccess false.
        this.manager.connectSuccess = rst == 0;
        if (rst == 0) {
            RequestManager.SingletonHolder.getInstance().ready = true;
            StatsData stats;
            if (result != null) {
                stats = new StatsData();
                stats.kind = result.optInt("admin");
                stats.index = result.optInt("forbidden");
                stats.total = result.optInt("fobiddenGlobal");
                stats.limit = result.optInt("userCount");
                stats.offset = result.optInt("loveCountSum");
                stats.flags = result.optInt("giftCoin");
                stats.ratio = (float) result.optDouble("giftCoinV2");
            } else {
                stats = null;
            }
            this.manager.statsData = stats;
            // A reply without userList parses the default "[]", giving an empty list.
            this.manager.userList2 = new Gson().fromJson(result.optString("userList", "[]"), new TypeToken<List<UserEntity>>() {}.getType());
            EventBus.getDefault().post(new EventWrapper<>(49154));
        } else {
            RequestManager.SingletonHolder.getInstance().reconnect();
        }

    }
}
