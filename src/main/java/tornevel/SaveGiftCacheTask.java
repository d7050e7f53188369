/*
 * Writes the manager's gift list to the gift cache file as JSON, then clears the manager's
 * updating flag.
 */
package tornevel;

import android.content.Context;

import com.google.gson.Gson;

final class SaveGiftCacheTask implements Runnable {
    private final GiftResManager manager;

    SaveGiftCacheTask(GiftResManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        Context ctx = SdkManager.getContext();
        // The write is skipped without a context, a files directory or a list, but the flag is
        // still cleared.
        if (ctx != null && ctx.getFilesDir() != null && manager.giftList != null) {
            String cachePath = ctx.getFilesDir().getAbsolutePath() + "/GiftListCache.txt";
            Gson gson = new Gson();
            try {
                FileUtils.writeBytes(cachePath, gson.toJson(manager.giftList).getBytes());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Cleared on every path, including after a failed write, so a later fetch can schedule
        // another save.
        manager.updating = false;
    }
}
