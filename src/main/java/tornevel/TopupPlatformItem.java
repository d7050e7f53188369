/*
 * Pairs one platform with the item sold on it; extraCoins gives the item's extra coins only while
 * the item is on sale, and 0 otherwise.
 */
package tornevel;

import com.ixvivel.android.protocols.entity.TopupCoinBuyItems;

public final class TopupPlatformItem {
        public TopupCoinBuyItems.PlatformBean  platform;
        public TopupCoinBuyItems.TopupItemBean item;

        public TopupPlatformItem(TopupCoinBuyItems.PlatformBean platform, TopupCoinBuyItems.TopupItemBean item) {
            this.platform = platform;
            this.item = item;
        }

        public int extraCoins() {
            if (item != null && item.isOnSale()) {
                return item.extra_coins;
            }
            return 0;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == null || !(obj instanceof TopupPlatformItem)) {
                return super.equals(obj);
            }
            TopupPlatformItem target = (TopupPlatformItem) obj;
            // Equality looks only at platform, so two entries for the same platform with different
            // items are equal; a null or non-TopupPlatformItem argument falls back to
            // Object.equals.
            return (platform != null && target.platform != null && platform.equals(target.platform));
        }
    }
