/*
 * Supplies the base total-rank fragment with hooks: day and week requests call
 * fetchLocationReceiveDayRank and fetchLocationReceiveWeekRank for the given user id. Each tab
 * load reports a Ranking click tagged host with 1 or 2, and each period returns its own hint
 * string and event codes.
 */
package tornevel;

import com.ixvivel.android.modules.liveroom.giftrank.totalrank.BaseTotalRankFragment;
import com.ixvivel.sdk.R;

public final class HostTotalRankFragment extends BaseTotalRankFragment {

    @Override
    public final void requestDailyRank(int userId) {
        new LiveApiClient().fetchLocationReceiveDayRank(userId);
    }

    @Override
    public final void requestWeeklyRank(int userId) {
        new LiveApiClient().fetchLocationReceiveWeekRank(userId);
    }

    /**
     * Only sends the click report; no data request is made here.
     */
    @Override
    public final void loadDailyData() {
        AppLogReporter.reportClickEvent(this.activity, null, "me", "Ranking", "host", "1", null);
    }

    @Override
    public final void loadWeeklyData() {
        AppLogReporter.reportClickEvent(this.activity, null, "me", "Ranking", "host", "2", null);
    }

    @Override
    public final String getDailyRankHint() {
        return getString(R.string.ra);
    }

    @Override
    public final String getWeeklyRankHint() {
        return getString(R.string.rb);
    }

    @Override
    public final int getDailyEventCode() {
        return 45301;
    }

    @Override
    public final int getWeeklyEventCode() {
        return 45299;
    }

    @Override
    public final int getDailyErrorEventCode() {
        return 45302;
    }

    @Override
    public final int getWeeklyErrorEventCode() {
        return 45300;
    }
}
