/*
 * Judges how smoothly frames were drawn, from a list of frame timestamps in nanoseconds.
 * calculateFrameDrops checks each consecutive pair of timestamps against the refresh interval in
 * FPSConfig through countMissedFrames. computeFpsResult turns those drop counts into an estimated
 * frames-per-second value and a GOOD, MEDIUM or BAD rating. Its drop list is expected to come from
 * calculateFrameDrops over the same timestamps.
 */
package com.ixvivel.android.common.fpshelper;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class Calculation {

    public enum Metric {
        GOOD, BAD, MEDIUM
    }

    public static List<Integer> calculateFrameDrops(
            FPSConfig config, List<Long> timestamps) {

        List<Integer> frameDrops = new ArrayList<>();

        // -1 marks that no earlier timestamp has been seen; with zero or one timestamp, the result
        // is an empty list.
        long previousTimestamp = -1;
        for (Long currentTimestampInNanos : timestamps) {
            if (previousTimestamp == -1) {
                previousTimestamp = currentTimestampInNanos;
                continue;
            }

            int missedFrames = countMissedFrames(
                    previousTimestamp, currentTimestampInNanos, config.deviceRefreshRateInMs);
            if (missedFrames > 0) {
                frameDrops.add(missedFrames);
            }

            previousTimestamp = currentTimestampInNanos;
        }

        return frameDrops;
    }

    public static int countMissedFrames(
            long startFrameTimeInNanos, long endFrameTimeInNanos, float deviceRefreshRateInMs) {

        long totalDrawTimeInMs = TimeUnit.MILLISECONDS.convert(
                endFrameTimeInNanos - startFrameTimeInNanos, TimeUnit.NANOSECONDS);
        long roundedDeviceRefreshRate = Math.round(deviceRefreshRateInMs);

        // Whole refresh intervals in the gap, rounded to ms. Example: a 50 ms gap with a 16.67 ms
        // interval (rounded to 17) gives 50/17 = 2; a 17 ms gap gives 0 because it is not greater;
        // a refresh rate that rounds to 0 also gives 0.
        return (totalDrawTimeInMs > roundedDeviceRefreshRate && roundedDeviceRefreshRate > 0)
                ? (int) (totalDrawTimeInMs / roundedDeviceRefreshRate) : 0;
    }

    public static AbstractMap.SimpleEntry<Metric, Integer> computeFpsResult(
            FPSConfig config, List<Long> timestamps, List<Integer> frameDrops) {

        // Needs at least one timestamp; an empty list throws here.
        long endTimestampInNanos = timestamps.get(timestamps.size() - 1);
        long startTimestampInNanos = timestamps.get(0);
        long totalTestTimeInNanos = endTimestampInNanos - startTimestampInNanos;
        float totalTestTimeInMs =
                TimeUnit.MILLISECONDS.convert(totalTestTimeInNanos, TimeUnit.NANOSECONDS);
        long totalFrames = 0;
        if (config != null && config.deviceRefreshRateInMs > 0) {
            // Expected frame count for the span. Example: 1000 ms at 16.67 ms per frame rounds to
            // 60; it is kept at 1 or more so the divisions below stay defined.
            totalFrames = Long.valueOf(Math.round(totalTestTimeInMs / config.deviceRefreshRateInMs));
        }
        if (totalFrames < 1) {
            totalFrames = 1;
        }

        int totalMissedFrames = 0;
        int droppedFramePeaks = 0;
        for (Integer frameDrop : frameDrops) {
            totalMissedFrames += frameDrop;
            // Only drops of two or more frames count as peaks; single missed frames add only to
            // the total.
            if (frameDrop >= 2) {
                droppedFramePeaks += frameDrop;
            }
        }

        // Scales the refresh rate by the share of frames not missed. Example: refreshRate 60, 60
        // expected and 6 missed gives 60/60*54 = 54.
        int actualFPS = Math.round(config.refreshRate / (float)totalFrames *
                (totalFrames - totalMissedFrames));
        // Share of expected frames lost in peaks. Example: 6 peak frames out of 60 gives 0.1; it
        // is tested against the red threshold before the yellow one, so BAD wins when both are
        // reached.
        float fpsBadThreshold = ((float)droppedFramePeaks / (float)totalFrames);
        Metric metric = Metric.GOOD;
        if (fpsBadThreshold >= config.redFlagPercentage) {
            metric = Metric.BAD;
        } else if (fpsBadThreshold >= config.yellowFlagPercentage) {
            metric = Metric.MEDIUM;
        }

        return new AbstractMap.SimpleEntry<>(metric, actualFPS);
    }
}
