/*
 * Supplies the base total-rank fragment with hooks: day and week requests call
 * fetchLocationSendDayRank and fetchLocationSendWeekRank for the given user id. Each tab load
 * reports a Ranking click tagged user with 1 or 2, and each period returns its own hint string and
 * event codes.
 */
package tornevel;

import com.ixvivel.android.modules.liveroom.giftrank.totalrank.BaseTotalRankFragment;
import com.ixvivel.sdk.R;

public final class UserTotalRankFragment extends BaseTotalRankFragment {

    @Override
    public final void requestDailyRank(int userId) {
        new LiveApiClient().fetchLocationSendDayRank(userId);
    }

    @Override
    public final void requestWeeklyRank(int userId) {
        new LiveApiClient().fetchLocationSendWeekRank(userId);
    }

    /**
     * Like the weekly hook, this only sends the click report and makes no data request itself.
     */
    @Override
    public final void loadDailyData() {
        AppLogReporter.reportClickEvent(this.activity, null, "me", "Ranking", "user", "1", null);
    }

    @Override
    public final void loadWeeklyData() {
        AppLogReporter.reportClickEvent(this.activity, null, "me", "Ranking", "user", "2", null);
    }

    @Override
    public final String getDailyRankHint() {
        return getString(R.string.rc);
    }

    @Override
    public final String getWeeklyRankHint() {
        return getString(R.string.re);
    }

    @Override
    public final int getDailyEventCode() {
        return 45303;
    }

    @Override
    public final int getWeeklyEventCode() {
        return 45305;
    }

    @Override
    public final int getDailyErrorEventCode() {
        return 45304;
    }

    @Override
    public final int getWeeklyErrorEventCode() {
        return 45306;
    }
}
