/*
 * Keeps key-value settings in a Properties file under the config cache dir. The properties are
 * loaded on first write, and each write schedules at most one pending background save. clearConfig
 * drops the in-memory copy and deletes the file, so the next write reloads from disk, which then
 * gives an empty set.
 */
package tornevel;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

public final class SdCardConfig {
    /**
     * In-memory copy, loaded lazily by putConfigValue and set back to null by clearConfig.
     */
    static Properties properties;
    /**
     * True while a save is queued but not yet started; it lets many puts share a single save.
     */
    static volatile boolean dirty;

    public static void putConfigValue(String key, String value) {
        if (properties == null) {
            properties = loadProperties();
        }
        if (properties != null) {
            properties.setProperty(key, value);
            if (!dirty) {
                dirty = true;
                AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                    @Override
                    public final void run() {
                        // The flag is cleared before saving, so a put that arrives during the save
                        // queues another one and its value is written too.
                        dirty = false;
                        // The class lock keeps two background saves from writing the file at the
                        // same time.
                        synchronized (SdCardConfig.class) {
                            saveProperties();
                        }
                    }
                });
            }
        }
    }

    private static Properties loadProperties() {
        Properties props = new Properties();
        File configFile = new File(getConfigFilePath());
        // A missing file, or a read failure, leaves the returned Properties empty rather than
        // null.
        if (configFile.exists() && configFile.isFile()) {
            FileInputStream inputStream = null;
            try {
                inputStream = new FileInputStream(configFile);
                props.load(inputStream);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                StreamUtils.closeQuietly(inputStream);
            }
        }
        return props;
    }

    public static void clearConfig() {
        if (properties != null) {
            properties.clear();
            properties = null;
        }
        File configFile = new File(getConfigFilePath());
        if (configFile.exists()) {
            configFile.delete();
        }
    }

    static String getConfigFilePath() {
        return CacheDirUtils.getConfigCacheDir(SdkManager.getContext()).getAbsolutePath() + "/sd_card_config.txt";
    }

    static void saveProperties() {
        String filePath = getConfigFilePath();
        File configFile = new File(filePath);
        if (!configFile.exists()) {
            File parentDir = configFile.getParentFile();
            if (!parentDir.exists()) {
                parentDir.mkdirs();
            }
        } else {
            // An existing file is deleted and then rewritten in full; if the parent dir is missing
            // it is created first.
            configFile.delete();
        }
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(configFile);
            properties.store(outputStream, null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            StreamUtils.closeQuietly(outputStream);
        }
    }
}
