/*
 * Serializes the cache's items map to JSON and stores it under the key the cache loads from, then
 * clears the cache's saving flag even when serializing or storing throws.
 */
package tornevel;

import com.google.gson.Gson;

public final class TopupItemCacheSaver implements Runnable {

        final TopupItemCache cache;

        public TopupItemCacheSaver(TopupItemCache cache) {
            this.cache = cache;
        }

        @Override
        public void run() {
            try {
                String json = new Gson().toJson(cache.items);
                PreferenceStoreHolder.getInstance()
                        .putPreference(cache.context, "KEY_TOPUP_ITEM_CACHE_MAP", json);
            } catch (Exception e) {
                e.printStackTrace();
            }
            cache.saving = false;
        }
    }
