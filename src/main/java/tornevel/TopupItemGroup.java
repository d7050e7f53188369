/*
 * Describes one coin amount offered on several platforms, copying coins, currency, price, title
 * and end date from a representative item. The title and end date decide whether the offer is
 * shown and how long it lasts.
 */
package tornevel;

import com.ixvivel.android.protocols.entity.TopupCoinBuyItems;

import java.util.List;

public final class TopupItemGroup {

    public int coins;
    public String currency;
    public double price;
    public String endDate;
    public String title;

    public List<TopupPlatformItem> platforms;

    public TopupItemGroup(TopupCoinBuyItems.TopupItemBean topupItem, List<TopupPlatformItem> platforms) {
        // A null item or an empty platform list leaves every field at its default, platforms
        // included.
        if (topupItem == null || platforms.size() <= 0) {
            return;
        }

        this.coins = topupItem.coins;
        this.currency = topupItem.currency;
        this.price = topupItem.price;
        this.title = topupItem.title;
        this.endDate = topupItem.end_date;

        this.platforms = platforms;

    }

    public boolean isAvailable() {
        // With a title and an end date the group is available only while time remains; a title
        // alone is always available, and a group with no title never is.
        if (StringUtils.isNotEmpty(title) && StringUtils.isNotEmpty(endDate)) {
            long remaining = FormatUtils.remainingMillis(endDate);
            return remaining > 0;
        } else if (StringUtils.isNotEmpty(title)) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isUnlimited() {
        return StringUtils.isNotEmpty(endDate) && StringUtils.isNotEmpty(title);
    }

    public String remainingText() {
        return FormatUtils.formatRemaining(FormatUtils.remainingMillis(endDate));
    }
}
