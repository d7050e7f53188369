/*
 * Times one play-load attempt at a time using static state. begin records the task ID and start
 * time and reports the start. The finish methods report the outcome with the elapsed milliseconds,
 * then reset the state so a later finish reports nothing. Starting a new task while one is open
 * cancels the open one first, and only positive task IDs are tracked.
 */
package tornevel;

public final class PlayEventTracker {

    private static long taskStartTime;
    private static int currentTaskId = -1;


    public static void begin(final int newTaskId) {
            // A task still open is reported as cancelled before the new one replaces it; a
            // non-positive newTaskId cancels without starting anything.
            if (currentTaskId > 0) {
                finish(currentTaskId, "cancel", null, null, null, null);
            }
            if (newTaskId > 0) {
                currentTaskId = newTaskId;
                taskStartTime = System.currentTimeMillis();
                AppLogReporter.reportPlayLoadBegin(SdkManager.getContext(), String.valueOf(newTaskId));
            }
    }


    public static long finishSuccess(final int taskId, final String live_type, final String livecode, final String stream_line) {
        return finish(taskId, "succ", null, live_type, livecode, stream_line);
    }


    public static long finishOffline(final int taskId, final String live_type, final String livecode, final String stream_line) {
        return finish(taskId, "fail", "fail_offline", live_type, livecode, stream_line);
    }


    public static long finishOtherFail(final int taskId, final String live_type, final String livecode, final String stream_line) {
        return finish(taskId, "fail", "fail_other", live_type, livecode, stream_line);
    }



    private static long finish(final int taskId, final String status, final String reason, final String live_type, final String livecode, final String stream_line) {
        long timeCost = 0L;

        // With no open task nothing is reported and 0 is returned; the report carries the taskId
        // passed in, while the time comes from the stored start.
        if (currentTaskId > 0 && taskStartTime > 0L) {
            timeCost = (System.currentTimeMillis() - taskStartTime);
            // A zero elapsed time is not reported, but the state is still reset.
            if (timeCost > 0L) {
                AppLogReporter.reportPlayLoadDone(SdkManager.getContext(), String.valueOf(taskId), status, reason, String.valueOf(timeCost), live_type, livecode, stream_line);
            }
            currentTaskId = -1;
            taskStartTime = 0;
        }
        return timeCost;
    }

    public static void cancel(final String live_type, final String from, final String livecode, final String stream_line) {
        if (currentTaskId > 0) {
            // The caller's from value becomes the reported reason.
            finish(currentTaskId, "cancel", from, live_type, livecode, stream_line);
        }
    }


}
