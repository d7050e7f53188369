/*
 * Handles a settings fetch response. onError only clears the in-flight flag. onSuccess counts the
 * response, applies and saves newer settings, optionally reports the device effects class, then
 * passes resource versions to check tasks. Those versions are read through getInt after the
 * settings may have been replaced, so they reflect the new JSON or the bundled fallback.
 * requesting is cleared only as the last step, so no new fetch starts while this work runs.
 */
package com.ixvivel.android.global;

import android.content.Context;
import android.os.AsyncTask;

import com.ixvivel.android.protocols.base.ResultEntity;

import tornevel.ApiError;
import tornevel.SdkManager;
import tornevel.BarrageVersionChecker;
import tornevel.CheckGiftVersionTask;
import tornevel.CheckLightUpVersionTask;
import tornevel.DeviceClassifier;
import tornevel.EmojiManager;
import tornevel.EnterRoomVersionChecker;
import tornevel.AvatarVersionChecker;
import tornevel.GiftResManager;
import tornevel.LightUpResManager;
import tornevel.MedalManager;
import tornevel.MedalRefreshCheck;
import tornevel.NobleConfigManager;
import tornevel.VersionCheckTask;
import tornevel.PasterManager;
import tornevel.ProtocolCallback;
import tornevel.AppLogReporter;
import tornevel.StringUtils;
import tornevel.TaskQueue;
import tornevel.VipUserCardLoadRunnable;
import tornevel.VipAvatarConfigManager;
import tornevel.VipBarrageConfigManager;
import tornevel.VipEnterRoomConfigManager;
import tornevel.VipUserCardCache;

import org.json.JSONObject;

/** Callback for config fetch HTTP request */
final class SettingsResponseCallback implements ProtocolCallback {
    final ConfigManager manager;
    /**
     * True when the fetch came from VersionCheckTask, false when it came from ForceRefreshTask.
     */
    final boolean reportEffects;

    SettingsResponseCallback(ConfigManager manager, boolean reportEffects) {
        this.manager = manager;
        this.reportEffects = reportEffects;
    }

    @Override
    public final void onError(ApiError error) {
        // Leaves retryCount and lastRequestTime unchanged, so failures never count toward the
        // 10-response block.
        manager.requesting = false;
    }

    @Override
    public final void onSuccess(ResultEntity result) {
        // Every successful response is counted, even when its settings are not newer.
        manager.retryCount++;
        manager.lastRequestTime = System.currentTimeMillis();

        int newVersion = result.getSettingVersion();
        String body = result.getBody();
        // Only a strictly newer version with a non-empty body is applied. For example, 12 over a
        // current 10 is applied, but 10 over 10 is ignored.
        if (newVersion > manager.getVersion() && StringUtils.isNotEmpty(body)) {
            try {
                JSONObject json = new JSONObject(body);
                // Stores the version inside the JSON so getVersion reads it back from the
                // downloaded settings.
                json.put("version", newVersion);
                // Applied in memory first, then written on the shared AsyncTask pool. A parse
                // failure skips both and keeps the old settings.
                manager.setSettings(json);
                AsyncTask.THREAD_POOL_EXECUTOR.execute(new SettingsSaveTask(manager, json));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Context ctx = SdkManager.getContext();
        // Reports "1" with device details on a low-end device, otherwise "0" with none.
        if (reportEffects) {
            if (DeviceClassifier.isLowEndDevice(ctx)) {
                AppLogReporter.reportBmLimit(ctx, "effects", "1", DeviceClassifier.getLowDeviceInfo());
            } else {
                AppLogReporter.reportBmLimit(ctx, "effects", "0", null);
            }
        }

        TaskQueue taskQueue = TaskQueue.Holder.get();
        // While pendingReset is false, this requests the gift list, resets PasterManager and sets
        // the flag. Once the flag is set, it queues a gift version check on GiftResManager
        // instead.
        if (!taskQueue.pendingReset) {
            GiftResManager.InstanceHolder.getInstance().requestGiftList();
            PasterManager.PasterManagerHolder.getInstance().reset();
            taskQueue.pendingReset = true;
        } else {
            int giftVersion = ConfigManager.InstanceHolder.getInstance().getInt("gift_version");
            GiftResManager.InstanceHolder.getInstance().runWhenLoaded(
                new CheckGiftVersionTask(GiftResManager.InstanceHolder.getInstance(), giftVersion));
        }

        // Each resource version below is read from the settings and passed to a check task queued
        // on its own manager.
        int medalVersion = ConfigManager.InstanceHolder.getInstance().getInt("medal_version");
        MedalManager.MedalManagerHolder.getInstance().runWhenLoaded(
            new MedalRefreshCheck(MedalManager.MedalManagerHolder.getInstance(), medalVersion));

        int lightUpVersion = ConfigManager.InstanceHolder.getInstance().getInt("light_up_version");
        LightUpResManager lightUpManager = LightUpResManager.getInstance();
        lightUpManager.runWhenLoaded(new CheckLightUpVersionTask(lightUpManager, lightUpVersion));

        int nobleVersion = ConfigManager.InstanceHolder.getInstance().getInt("noble_version");
        NobleConfigManager.Holder.getInstance().runWhenLoaded(
            new VersionCheckTask(NobleConfigManager.Holder.getInstance(), nobleVersion));

        // Avatar decoration config pull
        int avatarDecorationVersion = ConfigManager.InstanceHolder.getInstance()
                .getInt("avatar_decoration_version");
        VipAvatarConfigManager.InstanceHolder.getInstance()
                .whenReady(new AvatarVersionChecker(
                        VipAvatarConfigManager.InstanceHolder.getInstance(), avatarDecorationVersion));

        // Enter room effect config pull
        int enterRoomEffectVersion = ConfigManager.InstanceHolder.getInstance()
                .getInt("enter_room_effect_version");
        VipEnterRoomConfigManager.InstanceHolder.getInstance()
                .whenReady(new EnterRoomVersionChecker(
                        VipEnterRoomConfigManager.InstanceHolder.getInstance(), enterRoomEffectVersion));

        // Fly text / barrage resource config pull
        int flyTextVersion = ConfigManager.InstanceHolder.getInstance()
                .getInt("fly_text_version");
        VipBarrageConfigManager.InstanceHolder.getInstance()
                .whenReady(new BarrageVersionChecker(
                        VipBarrageConfigManager.InstanceHolder.getInstance(), flyTextVersion));

        // User card effect config pull
        int userCardEffectVersion = ConfigManager.InstanceHolder.getInstance()
                .getInt("user_card_effect_version");
        VipUserCardCache.Holder.get()
                .whenReady(new VipUserCardLoadRunnable(
                        VipUserCardCache.Holder.get(), userCardEffectVersion));

        // Emoji config pull
        int defaultEmotionsVersion = ConfigManager.InstanceHolder.getInstance()
                .getInt("default_emotions_version");
        EmojiManager.refreshIfNewer(defaultEmotionsVersion);

        manager.requesting = false;
    }
}
