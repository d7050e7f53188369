/*
 * Holds top-up items keyed by integer and fills them from a JSON string in the preference store,
 * on the AsyncTask thread pool, as soon as it is constructed. Until that task finishes, and
 * whenever nothing usable is stored, items stays the empty map created with the field.
 * TopupItemCacheSaver writes the map back under the same key, using the context and saving fields
 * kept here.
 */
package tornevel;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.ixvivel.android.protocols.entity.TopupCoinBuyItems;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.concurrent.Executor;

public final class TopupItemCache {

    public HashMap<Integer, TopupCoinBuyItems.TopupItemBean> items = new HashMap<>();
    public boolean saving;
    Context context;

    public TopupItemCache(Context context) {
        this.context = context;
        Executor executor = AsyncTask.THREAD_POOL_EXECUTOR;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String json = (String) PreferenceStoreHolder.getInstance().getPreference(
                            TopupItemCache.this.context,
                            "KEY_TOPUP_ITEM_CACHE_MAP", "");
                    if (StringUtils.isNotEmpty(json)) {
                        Type type = new TypeToken<HashMap<Integer, TopupCoinBuyItems.TopupItemBean>>() {
                        }.getType();
                        HashMap<Integer, TopupCoinBuyItems.TopupItemBean> map = new Gson().fromJson(json, type);
                        // The loaded map replaces items wholesale; a null parse result keeps the
                        // current map.
                        if (map != null) {
                            items = map;
                        }
                    }
                } catch (JsonSyntaxException e) {
                    // Malformed JSON is logged and the stored string is reset to empty, so the
                    // next construction skips parsing.
                    e.printStackTrace();
                    PreferenceStoreHolder.getInstance().putPreference(
                            TopupItemCache.this.context,
                            "KEY_TOPUP_ITEM_CACHE_MAP", "");
                }
            }
        });
    }
}
