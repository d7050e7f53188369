/*
 * Resolves a cache directory for config files and appends a config-cache folder to it. It prefers
 * the app's folder under external storage Android/data when storage is mounted, then the context
 * cache dir, then a cache folder under the files dir.
 */
package tornevel;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public final class CacheDirUtils {

    /**
     * Evaluated once, when the class is first loaded.
     */
    public static final String externalStorageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();

    public static File getConfigCacheDir(Context context) {
        File base = resolveCacheDir(context);
        return new File(base, "config-cache");
    }

    private static File resolveCacheDir(Context context) {
        String state = "";
        try {
            // If this throws NullPointerException, state stays empty and the external branch is
            // skipped as if storage were unmounted.
            state = Environment.getExternalStorageState();
        } catch (NullPointerException ignore) {
        }
        File externalDir = null;
        if ("mounted".equals(state)) {
            File androidDir = new File(new File(Environment.getExternalStorageDirectory(), "Android"), "data");
            File candidate = new File(new File(androidDir, context.getPackageName()), "cache");
            // The external candidate is used only if it already exists or mkdirs succeeds;
            // otherwise the next fallback applies.
            if (candidate.exists() || candidate.mkdirs()) {
                externalDir = candidate;
            }
        }
        if (externalDir == null) {
            externalDir = context.getCacheDir();
        }
        if (externalDir == null && context.getFilesDir() != null) {
            externalDir = new File(context.getFilesDir().getAbsolutePath() + "/cache/");
        }
        return externalDir;
    }
}
