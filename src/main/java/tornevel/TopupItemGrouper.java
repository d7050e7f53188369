/*
 * Builds one TopupItemGroup per distinct coin amount from a top-up response. groupByCoins sorts
 * the response's item list in place by coins and cuts it into runs of equal coins. Each run is
 * then paired with platforms looked up through each item's platform key, and the run's first item
 * supplies the group's display fields. Groups come out in ascending coin order.
 */
package tornevel;

import com.ixvivel.android.protocols.entity.TopupCoinBuyItems;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class TopupItemGrouper {

    public List<TopupItemGroup> groups = new ArrayList<>();

    public TopupItemGrouper(TopupCoinBuyItems response) {
        // A missing or empty item list or platform list leaves groups empty.
        if (response == null || response.topupItems == null
                || response.topupItems.size() <= 0
                || response.platforms == null || response.platforms.size() <= 0) {
            return;
        }

        List<List<TopupCoinBuyItems.TopupItemBean>> groupedItems = groupByCoins(response.topupItems);
        if (groupedItems.size() <= 0) {
            return;
        }

        for (List<TopupCoinBuyItems.TopupItemBean> it : groupedItems) {
            if (it == null || it.size() <= 0) {
                continue;
            }

            TopupCoinBuyItems.TopupItemBean first = it.get(0);

            List<TopupPlatformItem> platformItems = new ArrayList<>();
            for (TopupCoinBuyItems.TopupItemBean temp : it) {
                TopupCoinBuyItems.PlatformBean platform = response.getPlatform(temp.getPlatformKey());
                // Items whose platform key matches no platform are left out; a run where none
                // match still adds a group, whose fields then stay at their defaults.
                if (platform != null) {
                    TopupPlatformItem platformItem = new TopupPlatformItem(platform, temp);
                    platformItems.add(platformItem);
                }
            }

            TopupItemGroup group = new TopupItemGroup(first, platformItems);
            groups.add(group);
        }
    }

    private List<List<TopupCoinBuyItems.TopupItemBean>> groupByCoins(List<TopupCoinBuyItems.TopupItemBean> items) {
        // Collections.sort is stable, so items with equal coins keep their response order and the
        // first item in each run is the earliest listed; null items compare as equal to
        // everything.
        Collections.sort(items, new Comparator() {
            @Override
            public int compare(Object item1, Object item2) {
                TopupCoinBuyItems.TopupItemBean it1 = (TopupCoinBuyItems.TopupItemBean) item1;
                TopupCoinBuyItems.TopupItemBean it2 = (TopupCoinBuyItems.TopupItemBean) item2;

                if (it1 == null || it2 == null) {
                    return 0;
                }

                return it1.coins - it2.coins;
            }
        });

        List<List<TopupCoinBuyItems.TopupItemBean>> group = new ArrayList<>();
        List<TopupCoinBuyItems.TopupItemBean> temp = null;
        TopupCoinBuyItems.TopupItemBean last = null;
        for (final TopupCoinBuyItems.TopupItemBean item : items) {
            // E.g. coins sorted to [50, 100, 100] become [[50], [100, 100]]: a change of amount
            // closes the current run and starts a new one, and the last run is added after the
            // loop.
            if (!item.equalCoins(last)) {
                if (temp != null) {
                    group.add(temp);
                    temp = new ArrayList<>();
                }
            }

            if (temp == null) {
                temp = new ArrayList<>();
            }
            temp.add(item);

            last = item;
        }

        if (temp != null) {
            group.add(temp);
        }

        return group;
    }
}
