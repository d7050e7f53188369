/*
 * Process-wide cache of the goldbox type list, fetched through GoldboxApi and searched by type id
 * for a picture URL and coin target. refresh starts a fetch only when there is no non-empty list
 * or the last load is over 30 seconds old, and loading keeps a second fetch from starting while
 * one is in flight. A lookup that misses clears loadTime, so that refresh treats the cache as
 * expired and refetches at once.
 */
package tornevel;

import com.ixvivel.android.protocols.entity.GoldboxTypeList;

import java.util.Iterator;

public final class GoldboxConfigCache {
    private GoldboxTypeList config = null;
    private long loadTime = 0;
    boolean loading = false;

    public final synchronized String getPicUrl(int type) {
        GoldboxTypeList.GoldboxTypeBean bean = findBean(type);
        // Returns null both when there is no config and when the type is not found.
        return bean != null ? bean.pic : null;
    }

    public final synchronized int getCoinsTarget(int type) {
        GoldboxTypeList.GoldboxTypeBean bean = findBean(type);
        // 0 here means no config or no matching type, not a real target.
        return bean != null ? bean.coins_target : 0;
    }

    private GoldboxTypeList.GoldboxTypeBean findBean(int type) {
        if (hasConfig()) {
            Iterator<GoldboxTypeList.GoldboxTypeBean> iterator = config.models.iterator();

            GoldboxTypeList.GoldboxTypeBean bean;
            do {
                if (!iterator.hasNext()) {
                    // Unknown type: force the cached config to be reloaded
                    loadTime = 0;
                    // With loadTime at 0, isExpired is true, so refresh fetches even right after a
                    // load; if a fetch is already running it does nothing.
                    refresh();
                    return null;
                }

                bean = iterator.next();
            } while (bean == null || bean.goldbox_type_id != type);

            return bean;
        } else {
            return null;
        }
    }

    /**
     * Null results are ignored, so the old list and its load time are kept.
     */
    public final synchronized void setConfig(GoldboxTypeList cfg) {
        if (cfg != null) {
            config = cfg;
            loadTime = System.currentTimeMillis();
        }
    }

    private boolean hasConfig() {
        return config != null && config.models != null && config.models.size() > 0;
    }

    private boolean isExpired() {
        // Example: loaded at 100000 ms, a check at 130001 is expired (30001 > 30000) but one at
        // 130000 is not.
        return System.currentTimeMillis() - loadTime > 30000L;
    }

    public final void refresh() {
        if ((!hasConfig() || isExpired()) && !loading) {
            loading = true;
            (new GoldboxApi()).getGoldboxTypes(new GoldboxApi.GoldboxTypeCallback() {
                @Override
                public final void onSuccess(GoldboxTypeList result) {
                    // loading is cleared on both success and error, so a later refresh can retry
                    // after a failure.
                    loading = false;
                    setConfig(result);
                }

                @Override
                public final void onError() {
                    loading = false;
                }
            });
        }

    }

    public static final class InstanceHolder {
        private static final GoldboxConfigCache INSTANCE = new GoldboxConfigCache();
        public static GoldboxConfigCache getInstance() {
            return INSTANCE;
        }
    }
}
