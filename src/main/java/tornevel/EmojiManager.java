/*
 * Keeps the default emoji list in static state shared through one singleton. When the class loads,
 * it creates emoji/default/ and emoji/host/ folders under the app files directory and calls the
 * inherited loadFromDisk. parseConfig reads a saved response into settingVersion and emotions.
 * refreshIfNewer queues an EmotionFetchTask when a newer version is reported and
 * isRetryLimitReached is false. A successful fetch bumps the retry counters and downloads each
 * legal emoji image into the default folder. It then publishes EmotionEntry items to
 * EmotionManager and saves the response through saveToDisk.
 */
package tornevel;

import com.ixvivel.android.common.manager.downloader.DownloadTask;

import kotlin.jvm.internal.Intrinsics;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvivel.android.modules.liveroom.chatinput.emotion.EmotionInfo;
import com.ixvivel.android.protocols.base.ResultEntity;
import com.ixvivel.android.protocols.live.EmotionListEntity;
import com.ixvivel.android.protocols.live.FansGroupEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class EmojiManager extends ResourceCache {

    /**
     * Declared before the static block, so the instance already exists when that block calls
     * loadFromDisk on it.
     */
    public static final EmojiManager instance = new EmojiManager();
    private static int settingVersion;
    private static List<? extends FansGroupEntity.Emotion> emotions;
    private static String defaultDir = "";
    private static String hostDir = "";

    static {
        Context context = SdkManager.getContext();
        Intrinsics.checkExpressionValueIsNotNull(context, "context");
        File filesDir = context.getFilesDir();
        Intrinsics.checkExpressionValueIsNotNull(filesDir, "context.filesDir");
        // Both directory strings end with a slash, so the path helpers append file names directly.
        String path = filesDir.getAbsolutePath() + File.separator + "emoji";
        defaultDir = path + "/default/";
        hostDir = path + "/host/";

        FileUtils.makeDirs(defaultDir);
        FileUtils.makeDirs(hostDir);
        instance.loadFromDisk();
    }
    private EmojiManager() {
    }

    @Override
    public final void parseConfig(String cacheJson, String cacheFilePath) {
        Intrinsics.checkParameterIsNotNull(cacheJson, "cacheJson");
        Intrinsics.checkParameterIsNotNull(cacheFilePath, "cacheFilePath");
        // Nulls are rejected by the checks above. Empty strings are simply ignored.
        if (TextUtils.isEmpty(cacheJson) || TextUtils.isEmpty(cacheFilePath)) {
            return;
        }
        ResultEntity entity;
        try {
            entity = new Gson().fromJson(cacheJson, ResultEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
            entity = null;
        }
        if (entity == null) {
            return;
        }
        // settingVersion is taken from any parsed response. emotions is replaced only when the
        // body yields a non-empty list.
        settingVersion = entity.getSettingVersion();
        List<FansGroupEntity.Emotion> emojis = fromJsonList(entity.getBody(), new EmotionListType().getType());
        if (emojis != null && emojis.size() > 0) {
            emotions = emojis;
        }
    }

    public static List<FansGroupEntity.Emotion> getEmotions() {
        // Unchecked cast of the stored list. The result is null until a non-empty list has been
        // parsed or loaded.
        return (List<FansGroupEntity.Emotion>) emotions;
    }

    public static final class EmotionListType extends TypeToken<List<? extends FansGroupEntity.Emotion>> {
    }

    public static final class EmotionFetchTask extends QueuedTask {

        final EmojiListener listener;

        EmotionFetchTask(String dedupId) {
            super(dedupId);
            listener = null;
        }

        @Override
        public final void execute() {
            new FansGroupApi().fetchDefaultEmotion(new ProtocolCallback() {

                @Override
                public final void onSuccess(ResultEntity result) {
                    Logger.logDebug("dq getDefaultEmotionList " + result);
                    EmojiManager manager = EmojiManager.instance;
                    // The count and time are bumped on every successful response, before the body
                    // is parsed, even if it yields no emoji.
                    EmojiManager.setUpdateCount(manager, EmojiManager.getUpdateCount(manager) + 1);
                    EmojiManager.setLastUpdateTime(EmojiManager.instance, System.currentTimeMillis());
                    String body = result.getBody();
                    Intrinsics.checkExpressionValueIsNotNull(body, "result!!.body");
                    EmotionListEntity emoji;
                    try {
                        emoji = new Gson().fromJson(body, EmotionListEntity.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                        emoji = null;
                    }
                    List<FansGroupEntity.Emotion> list = emoji != null ? emoji.getEmotions() : null;
                    // A body that fails to parse, or has no emoji, leaves the stored list, the
                    // files and the cache on disk untouched.
                    if (list != null && !list.isEmpty()) {
                        EmojiManager.instance.onEmotionsLoaded(list, result);
                    }
                    onTaskDone();
                }

                @Override
                public final void onError(ApiError error) {
                    // The error path also calls onTaskDone, so both outcomes finish the task.
                    onTaskDone();
                }
            });
        }
    }

    public interface EmojiListener {
    }

    public final void onEmotionsLoaded(List<? extends FansGroupEntity.Emotion> emotions, ResultEntity resultEntity) {
        Intrinsics.checkParameterIsNotNull(resultEntity, "resultEntity");
        // The static list is replaced before any filtering. Illegal entries stay in it but are
        // left out of the published entries.
        EmojiManager.emotions = emotions;
        if (emotions != null && !emotions.isEmpty()) {
            ArrayList<EmotionEntry> entries = new ArrayList<>();
            for (FansGroupEntity.Emotion emotion : emotions) {
                // An illegal emoji is neither downloaded nor published.
                if (!emotion.isIllegal()) {
                    String defaultPath = EmojiManager.getDefaultPath(emotion);
                    String url = emotion.pic;
                    Intrinsics.checkExpressionValueIsNotNull(url, "emotion.pic");
                    // A download is started for each legal emoji every time a list loads. The file
                    // name comes from the id and type. For example, id 12 with type "gif" goes to
                    // defaultDir + "12.gif".
                    EmojiManager.downloadEmotion(url, defaultPath);

                    int id = emotion.id;
                    String picUrl = emotion.pic;
                    Intrinsics.checkExpressionValueIsNotNull(picUrl, "emotion.pic");
                    String type = emotion.type;
                    Intrinsics.checkExpressionValueIsNotNull(type, "emotion.type");
                    EmotionInfo emotionInfo = new EmotionInfo(id, picUrl, defaultPath, type);
                    emotionInfo.setEmotionType(0);
                    entries.add(new EmotionEntry(0, emotionInfo));
                }
            }
            EmotionManager.setGlobalEmotions(entries);
        }

        // Runs after publishing, even when the list passed in is null or empty.
        saveToDisk(resultEntity);
    }

    public static String getDefaultPath(FansGroupEntity.Emotion emotion) {
        Intrinsics.checkParameterIsNotNull(emotion, "emotion");
        String postfix;
        if (!TextUtils.isEmpty(emotion.type)) {
            // An empty type falls back to ".png". For example, id 7 with no type gives "7.png".
            postfix = "." + emotion.type;
        } else {
            postfix = ".png";
        }
        return defaultDir + String.valueOf(emotion.id) + postfix;
    }

    public static String getHostPath(FansGroupEntity.Emotion emotion) {
        Intrinsics.checkParameterIsNotNull(emotion, "emotion");
        String postfix;
        if (!TextUtils.isEmpty(emotion.type)) {
            postfix = "." + emotion.type;
        } else {
            postfix = ".png";
        }
        // Uses the same naming as getDefaultPath but in the host folder, which clearHostCache
        // empties.
        return hostDir + String.valueOf(emotion.id) + postfix;
    }

    public static final void downloadEmotion(String emotionPic, String targetPath) {
        Intrinsics.checkParameterIsNotNull(emotionPic, "emotionPic");
        Intrinsics.checkParameterIsNotNull(targetPath, "targetPath");
        if (TextUtils.isEmpty(targetPath)) {
            return;
        }
        // The picture value is turned into a full download URL first. An empty result skips the
        // download.
        String url = ServerUrls.toDownloadFileUrl(emotionPic);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        DownloadManager.getInstance().download(url, targetPath, new DownloadCallback() {

            @Override
            public final void onSuccess(DownloadTask downloadTask) {
            }

            @Override
            public final void onError(DownloadTask downloadTask, Throwable throwable) {
                // Failures are only logged, so a missing file shows up only when the path is read.
                Logger.logDebug("dq downloadSingleEmotion error  " + throwable);
            }
        });
    }

    public static void clearHostCache() {
        FileUtils.deleteChildren(hostDir);
    }

    @Override
    public final String getFileName() {
        return "default_emotion.txt";
    }

    @Override
    public final String getDirName() {
        return "json_cache";
    }

    public static final int getSettingVersion() {
        return settingVersion;
    }

    public static final void fetchDefaultIfNeeded(EmojiManager emojiManager) {
        if (!emojiManager.isRetryLimitReached()) {
            // The fixed id "defaultExpressionRes" is passed to QueuedTask for every fetch.
            TaskQueue.getInstance().enqueue(new EmotionFetchTask("defaultExpressionRes"));
        }
    }

    public static final void refreshIfNewer(int version) {
        instance.whenReady(new Runnable() {
            @Override
            public final void run() {
                // Only a strictly greater version triggers a fetch. For example, version 5 against
                // a stored 5 does nothing.
                if (version > EmojiManager.getSettingVersion()) {
                    EmojiManager.fetchDefaultIfNeeded(EmojiManager.instance);
                }
            }
        });
    }

    public static final void setUpdateCount(EmojiManager manager, int count) {
        // These static accessors read and write the inherited retryCount and lastRetryTime fields.
        manager.retryCount = count;
    }

    public static final void setLastUpdateTime(EmojiManager manager, long time) {
        manager.lastRetryTime = time;
    }

    public static final int getUpdateCount(EmojiManager manager) {
        return manager.retryCount;
    }
}
