/*
 * Writes the manager's light-up list to the light-up cache file as JSON, then clears the manager's
 * updating flag.
 */
package tornevel;

import android.content.Context;

import com.google.gson.Gson;

final class SaveLightUpCacheTask implements Runnable {
    private final LightUpResManager manager;

    SaveLightUpCacheTask(LightUpResManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        Context ctx = SdkManager.getContext();
        // The write is skipped when there is no context, files directory or list, but the flag is
        // still cleared below.
        if (ctx != null && ctx.getFilesDir() != null && manager.lightUpList != null) {
            String cachePath = ctx.getFilesDir().getAbsolutePath() + "/LightUpListCache.txt";
            Gson gson = new Gson();
            try {
                FileUtils.writeBytes(cachePath, gson.toJson(manager.lightUpList).getBytes());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Cleared on every path, even after a failed write, so applyLightUpList can schedule the
        // next save.
        manager.updating = false;
    }
}
