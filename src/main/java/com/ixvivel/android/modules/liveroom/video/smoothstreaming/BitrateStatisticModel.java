/*
 * Builds and reports bitrate statistics for live-room video playback. The two public statistic
 * methods each fill a fresh model with the current user id, the room id, the displayed cmode and a
 * current-time string. They also copy the live type and subtype when a UserEntity is given, and
 * leave both at 0 when it is null. They then pass the model to sendStatistic, which serializes it
 * to JSON and reports it under the "video_smooth_stream_cmode" event. A third method reports a raw
 * failure reason under a separate event.
 */
package com.ixvivel.android.modules.liveroom.video.smoothstreaming;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ixvivel.android.protocols.base.BaseEntity;
import com.ixvivel.android.protocols.entity.UserEntity;

import tornevel.Logger;
import tornevel.SdkManager;
import tornevel.AppLogReporter;
import tornevel.TimeUtils;
import tornevel.UserSession;

public class BitrateStatisticModel implements BaseEntity {
    public int down_flag = 0;
    public String ext;
    public String time;
    public int video_type;
    public int userId;
    public int roomId;
    public int live_type;
    public int live_subtype;
    public String cmode;

    /**
     * 统计进入直播间的码率
     */
    public static void statisticEnterRoomBitrate(int roomId, UserEntity userEntity, String showCmode, boolean isSupportCmode) {
        BitrateStatisticModel model = new BitrateStatisticModel();
        model.userId = UserSession.getUserId();
        model.roomId = roomId;
        if(userEntity != null){
            model.live_type = userEntity.live_type;
            model.live_subtype = userEntity.live_subtype;
        }
        model.cmode = showCmode;
        model.ext = "";
        // On entering a room, video_type is only ever 1 (cmode supported) or 2 (not supported),
        // and down_flag stays 0.
        model.video_type = isSupportCmode ? 1 : 2;
        model.down_flag = 0;

        String currTime = TimeUtils.getCurrentTime();
        Logger.logInfo("statisticEnterRoomBitrate curr_time=" + currTime);
        model.time = currTime;

        sendStatistic(model);
    }

    /**
     * 统计平滑切换流的码率
     */
    public static void statisticSmoothStream(int roomId, UserEntity userEntity, String showCmode, int videoType, String ext, boolean isSmoothStream) {
        BitrateStatisticModel model = new BitrateStatisticModel();
        model.userId = UserSession.getUserId();
        model.roomId = roomId;
        if(userEntity != null){
            model.live_type = userEntity.live_type;
            model.live_subtype = userEntity.live_subtype;
        }
        model.cmode = showCmode;
        model.ext = ext != null ? ext : "";
        model.video_type = videoType;
        model.down_flag = 0;
        // down_flag is set only for video type 5: 1 when the switch was smooth, 2 when it was not.
        // Every other type keeps 0, so a type 3 report with isSmoothStream true still sends
        // down_flag 0.
        if (videoType == 5){
            model.down_flag = isSmoothStream ? 1 : 2;
        }

        String currTime = TimeUtils.getCurrentTime();
        Logger.logInfo("statisticSmoothStream curr_time=" + currTime);
        model.time = currTime;

        sendStatistic(model);
    }

    private static void sendStatistic(BitrateStatisticModel model) {
        try {
            Gson gson = new GsonBuilder().disableHtmlEscaping().create();
            String msg = gson.toJson(model);
            Logger.logDebug("sendStatistic msg=" + msg);
            AppLogReporter.reportErrorEvent(SdkManager.getContext(), "video_smooth_stream_cmode", null, null, msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 统计平滑切换失败的原因，showCmode 为 1 时不上报
     */
    public static void statisticChangeStreamFailed(int showCmode,String reason){
        if (showCmode == 1) return;
        AppLogReporter.reportErrorEvent(SdkManager.getContext(), "video_smooth_stream_failed", null, null, reason);
    }
}
