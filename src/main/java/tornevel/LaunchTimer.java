/*
 * Times app launch, home refresh, live-room entry, slide switch and H5 start using wall-clock
 * timestamps kept in static records, one for each flow. Start methods create a record. Mark
 * methods stamp fields only on records that already exist. Finish methods compute intervals with
 * elapsedWithin, log or report them through AppLogReporter, and then null the record so the next
 * flow starts fresh. Several mark methods stamp more than one record at once, so which flow a
 * timestamp counts toward depends on which records exist at that moment. A zero timestamp means
 * the step was not reached, and the checks before most reports drop a sample whose required
 * interval came out zero.
 */
package tornevel;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public final class LaunchTimer {
   /**
    * Created by startSplash and cleared by recordLaunch.
    */
   private static SplashTiming splashTiming;
   /**
    * Created by startSplash, or by recordLaunch if it is missing, and cleared by finishMainStart
    * or by finishMainPhase with step 0.
    */
   private static MainTiming mainTiming;

   /**
    * Exists only after a launch whose url_scheme has the room scheme, and lives until
    * finishRoomEntry with step 0 or finishRoomPhase.
    */
   private static LiveRoomTiming liveRoomTiming;
   /**
    * Exists only when a room is entered while no live-room record is open.
    */
   private static EnterRoomTiming enterRoomTiming;
   private static SlideSwitchTiming slideSwitchTiming;

   private static RefreshTiming refreshTiming;
   private static H5Timing h5Timing;
   private static PlaceholderTiming placeholderTiming;
   private static SpareTiming spareTiming;
   /**
    * Set from the launch intent extra and left in place after the records are cleared.
    */
   private static String pushId;

   /**
    * Starts the splash record and the main-launch record with one shared timestamp, so start_main
    * is measured from the splash start and not from recordLaunch. Calling this again replaces any
    * records still open.
    */
   public static void startSplash() {
      long now = System.currentTimeMillis();
      splashTiming = new SplashTiming();
      splashTiming.startTime = now;
      mainTiming = new MainTiming();
      mainTiming.launchTime = now;
   }

   /**
    * Stamps the splash midpoint and the main first frame. Before startSplash both records are null
    * and nothing happens.
    */
   public static void markMainShown() {
      long now = System.currentTimeMillis();
      if (splashTiming != null) {
         splashTiming.middleTime = now;
      }

      if (mainTiming != null) {
         mainTiming.firstFrameTime = now;
      }
   }

   /**
    * Closes the splash record and opens the flows the launching intent asks for. A null intent
    * makes both scheme checks return false and sets pushId to null.
    */
   public static void recordLaunch(Intent intent) {
      long now = System.currentTimeMillis();
      if (splashTiming != null) {
         splashTiming.endTime = now;
         // Splash intervals are only logged, never reported. Each must be above zero and under ten
         // minutes. Example: start 1000, middle 1800 and end 2500 give total 1500, t1 800 and t2
         // 700.
         long total = elapsedWithin(splashTiming.startTime, splashTiming.endTime, 600000L);
         long first = elapsedWithin(splashTiming.startTime, splashTiming.middleTime, 600000L);
         long second = elapsedWithin(splashTiming.middleTime, splashTiming.endTime, 600000L);
         if (total > 0L && first > 0L && second > 0L) {
            Logger.logDebug("StatisticsKeyTime", "start_splash success, " + total + " t1:" + first + " t2:" + second);
         }

         splashTiming = null;
      }

      // Without startSplash no main record exists, so one is created with launch and first frame
      // both set to now. That makes t1 of start_main 0, which finishMainStart still accepts
      // because it only requires t1 to be non-negative.
      if (mainTiming == null) {
         mainTiming = new MainTiming();
         mainTiming.launchTime = now;
         mainTiming.firstFrameTime = now;
      }

      mainTiming.pageCreateTime = now;
      // A room scheme opens the live-room record and takes its room id from the user_id query
      // parameter. A later finishRoomEntry or finishRoomPhase overwrites that id with its
      // argument.
      if (isRoomScheme(intent)) {
         liveRoomTiming = new LiveRoomTiming();
         liveRoomTiming.startTime = now;
         liveRoomTiming.roomId = getRoomUserId(intent);
      }

      // Only the exact scheme http opens the H5 record; https and any other scheme open neither
      // record.
      if (isHttpScheme(intent)) {
         h5Timing = new H5Timing();
         h5Timing.startTime = now;
      }

      // Replaced on every launch. A non-empty value sends live-room and H5 samples through the
      // report variants that carry the push id.
      pushId = getPushId(intent);
   }

   /**
    * For the live-room and H5 records this stamp ends the page interval that is measured from
    * their startTime.
    */
   public static void markMainRendered() {
      long now = System.currentTimeMillis();
      if (mainTiming != null) {
         mainTiming.pageReadyTime = now;
      }

      if (liveRoomTiming != null) {
         liveRoomTiming.pageTime = now;
      }

      if (h5Timing != null) {
         h5Timing.pageTime = now;
      }
   }

   /**
    * Stamps the load point shared by the live-room, H5 and main records. markLiveRoomReady writes
    * the same three fields, so whichever of the two runs later sets the value.
    */
   public static void markRoomLoaded() {
      long now = System.currentTimeMillis();
      if (liveRoomTiming != null) {
         liveRoomTiming.loadTime = now;
      }

      if (h5Timing != null) {
         h5Timing.loadTime = now;
      }

      if (mainTiming != null) {
         mainTiming.dataLoadTime = now;
      }
   }

   public static void markLiveRoomReady() {
      long now = System.currentTimeMillis();
      if (liveRoomTiming != null) {
         liveRoomTiming.loadTime = now;
      }

      if (h5Timing != null) {
         h5Timing.loadTime = now;
      }

      if (mainTiming != null) {
         mainTiming.dataLoadTime = now;
      }
   }

   /**
    * renderTime starts t3 of start_main, and finishMainPhase ends that interval by setting
    * refreshTime.
    */
   public static void markMainDrawn() {
      long now = System.currentTimeMillis();
      if (mainTiming != null) {
         mainTiming.renderTime = now;
      }
   }

   /**
    * An open refresh record is replaced and dropped without a report.
    */
   public static void startRefresh() {
      long now = System.currentTimeMillis();
      refreshTiming = new RefreshTiming();
      refreshTiming.startTime = now;
   }

   /**
    * Closes the main-launch and refresh records. start_main needs refreshTime from an earlier
    * finishMainPhase with a non-zero step; without it t3 and t4 come out 0 and no report is made.
    */
   public static void finishMainStart() {
      long now = System.currentTimeMillis();
      long refreshTotal;
      if (mainTiming != null) {
         mainTiming.finishTime = now;
         refreshTotal = elapsedWithin(mainTiming.launchTime, mainTiming.finishTime, 60000L);
         long refreshFirst = elapsedWithin(mainTiming.launchTime, mainTiming.firstFrameTime, 30000L);
         long refreshReady = elapsedWithin(mainTiming.pageCreateTime, mainTiming.pageReadyTime, 30000L);
         long refreshLoad = elapsedWithin(mainTiming.renderTime, mainTiming.refreshTime, 30000L);
         long refreshFinish = elapsedWithin(mainTiming.refreshTime, mainTiming.finishTime, 30000L);
         long pageCreate = elapsedWithin(mainTiming.dataLoadTime, mainTiming.renderTime, 30000L);
         long pageReady = elapsedWithin(mainTiming.firstFrameTime, mainTiming.pageCreateTime, 30000L);
         long refreshStart = elapsedWithin(mainTiming.pageReadyTime, mainTiming.dataLoadTime, 30000L);
         // t5, t6 and t7 only go to the log. The report carries the total and t1 to t4, and t1 may
         // be 0.
         if (refreshTotal > 0L && refreshFirst >= 0L && refreshReady > 0L && refreshLoad > 0L && refreshFinish > 0L) {
            Logger.logDebug("StatisticsKeyTime", "start_main success, " + refreshTotal + " t1:" + refreshFirst + " t2:" + refreshReady + " t3:" + refreshLoad + " t4:" + refreshFinish + " t5:" + pageCreate + " t6:" + pageReady + " t7:" + refreshStart);
            AppLogReporter.reportTimeSample(SdkManager.getContext(), (String)null, "start_main", refreshTotal, new long[]{refreshFirst, refreshReady, refreshLoad, refreshFinish});
         }

         // The main record is cleared whether or not it was reported.
         mainTiming = null;
      }

      // Unlike start_main, main_refresh is reported without any check, so zero intervals are sent
      // as they are. firstTime comes from finishMainPhase, and it is 0 when that method did not
      // run.
      if (refreshTiming != null) {
         refreshTiming.finishTime = now;
         refreshTotal = elapsedWithin(refreshTiming.startTime, refreshTiming.finishTime, 30000L);
         long firstFrame = elapsedWithin(refreshTiming.startTime, refreshTiming.firstTime, 30000L);
         long pageSwitch = elapsedWithin(refreshTiming.firstTime, refreshTiming.finishTime, 30000L);
         Logger.logDebug("StatisticsKeyTime", "main_refresh success, " + refreshTotal);
         AppLogReporter.reportTimeSample(SdkManager.getContext(), (String)null, "main_refresh", refreshTotal, new long[]{firstFrame, pageSwitch});
         refreshTiming = null;
      }
   }

   /**
    * While a launch into a room is being timed, entering a room only stamps that record's
    * readyTime, which ends its load interval. Otherwise a standalone enter-room record starts and
    * replaces any open one.
    */
   public static void beginEnterRoom() {
      long now = System.currentTimeMillis();
      if (liveRoomTiming != null) {
         liveRoomTiming.readyTime = now;
      } else {
         enterRoomTiming = new EnterRoomTiming();
         enterRoomTiming.startTime = now;
      }
   }

   /**
    * Behaves exactly like beginEnterRoom.
    */
   public static void beginEnterRoomAgain() {
      long now = System.currentTimeMillis();
      if (liveRoomTiming != null) {
         liveRoomTiming.readyTime = now;
      } else {
         enterRoomTiming = new EnterRoomTiming();
         enterRoomTiming.startTime = now;
      }
   }

   /**
    * Each slide switch starts a fresh record, and an open one is dropped without a report.
    */
   public static void startSlideSwitch() {
      long now = System.currentTimeMillis();
      slideSwitchTiming = new SlideSwitchTiming();
      slideSwitchTiming.startTime = now;
   }

   /**
    * For the live-room record, enterTime starts the interval that finishRoomEntry ends. For
    * enter-room and slide it ends the first part of their failure and success samples.
    */
   public static void markRoomPageShown() {
      long now = System.currentTimeMillis();
      if (liveRoomTiming != null) {
         liveRoomTiming.enterTime = now;
      }

      if (enterRoomTiming != null) {
         enterRoomTiming.loadTime = now;
      }

      if (slideSwitchTiming != null) {
         slideSwitchTiming.pageTime = now;
      }
   }

   /**
    * Step 0 means failure. Each open record is reported as failed and cleared: the live room at
    * its step 3, and enter-room and slide at their step 1. Any other step only stamps the time and
    * room id and leaves the records for finishRoomPhase.
    */
   public static void finishRoomEntry(String roomId, int step) {
      long now = System.currentTimeMillis();
      if (liveRoomTiming != null) {
         liveRoomTiming.endTime = now;
         liveRoomTiming.roomId = roomId;
         if (step == 0) {
            liveRoomTiming.reportLiveRoomFailure(3);
            liveRoomTiming = null;
         }
      }

      if (enterRoomTiming != null) {
         enterRoomTiming.readyTime = now;
         enterRoomTiming.roomId = roomId;
         if (step == 0) {
            enterRoomTiming.reportEnterRoomFailure(1);
            enterRoomTiming = null;
         }
      }

      if (slideSwitchTiming != null) {
         slideSwitchTiming.loadTime = now;
         slideSwitchTiming.roomId = roomId;
         if (step == 0) {
            slideSwitchTiming.reportSlideFailure(1);
            slideSwitchTiming = null;
         }
      }
   }

   /**
    * sendTime starts the last live-room interval. For enter-room and slide this stamp starts their
    * second interval, which runs up to finishTime.
    */
   public static void markRoomPageSwitched() {
      long now = System.currentTimeMillis();
      if (liveRoomTiming != null) {
         liveRoomTiming.sendTime = now;
      }

      if (enterRoomTiming != null) {
         enterRoomTiming.enterTime = now;
      }

      if (slideSwitchTiming != null) {
         slideSwitchTiming.readyTime = now;
      }
   }

   /**
    * Step 1 reports success for each open record. Any other value reports each record as failed in
    * its last stage. Every open record is cleared either way.
    */
   public static void finishRoomPhase(String roomId, int step) {
      long now = System.currentTimeMillis();
      long total;
      if (liveRoomTiming != null) {
         liveRoomTiming.finishTime = now;
         liveRoomTiming.roomId = roomId;
         if (step == 1) {
            // Example: start 1000, page 1500, load 2000, ready 2600, enter 3000, end 3000, send
            // 3500 and finish 5000 give total 4000, page 500, load 600, send 0 and finish 1500.
            // send 0 still passes because only >= 0 is required.
            total = elapsedWithin(liveRoomTiming.startTime, liveRoomTiming.finishTime, 600000L);
            long page = elapsedWithin(liveRoomTiming.startTime, liveRoomTiming.pageTime, 30000L);
            long load = elapsedWithin(liveRoomTiming.loadTime, liveRoomTiming.readyTime, 30000L);
            long send = elapsedWithin(liveRoomTiming.enterTime, liveRoomTiming.endTime, 30000L);
            long finish = elapsedWithin(liveRoomTiming.sendTime, liveRoomTiming.finishTime, 600000L);
            if (total > 0L && page > 0L && load > 0L && send >= 0L && finish > 0L) {
               // With a push id the sample goes through reportTimeSampleWithMsg and no debug line
               // is written.
               if (TextUtils.isEmpty(pushId)) {
                  Logger.logDebug("StatisticsKeyTime", "start_live_room success, " + total);
                  AppLogReporter.reportTimeSample(SdkManager.getContext(), liveRoomTiming.roomId, "start_live_room", total, new long[]{page, load, send, finish});
               } else {
                  AppLogReporter.reportTimeSampleWithMsg(SdkManager.getContext(), liveRoomTiming.roomId, "start_live_room", pushId, total, new long[]{page, load, send, finish});
               }
            }
         } else {
            liveRoomTiming.reportLiveRoomFailure(4);
         }

         liveRoomTiming = null;
      }

      if (enterRoomTiming != null) {
         enterRoomTiming.finishTime = now;
         enterRoomTiming.roomId = roomId;
         if (step == 1) {
            total = elapsedWithin(enterRoomTiming.startTime, enterRoomTiming.finishTime, 600000L);
            long page = elapsedWithin(enterRoomTiming.loadTime, enterRoomTiming.readyTime, 30000L);
            long load = elapsedWithin(enterRoomTiming.enterTime, enterRoomTiming.finishTime, 600000L);
            // elapsedWithin never returns a negative value, so page always passes here and only
            // total and load can block the report.
            if (total > 0L && page >= 0L && load > 0L) {
               Logger.logDebug("StatisticsKeyTime", "enter_live_room success, " + total + " t1:" + page + " t2:" + load);
               AppLogReporter.reportTimeSample(SdkManager.getContext(), enterRoomTiming.roomId, "enter_live_room", total, new long[]{page, load});
            }
         } else {
            enterRoomTiming.reportEnterRoomFailure(2);
         }

         enterRoomTiming = null;
      }

      if (slideSwitchTiming != null) {
         slideSwitchTiming.finishTime = now;
         slideSwitchTiming.roomId = roomId;
         if (step == 1) {
            total = elapsedWithin(slideSwitchTiming.startTime, slideSwitchTiming.finishTime, 600000L);
            long page = elapsedWithin(slideSwitchTiming.pageTime, slideSwitchTiming.loadTime, 30000L);
            long load = elapsedWithin(slideSwitchTiming.readyTime, slideSwitchTiming.finishTime, 600000L);
            if (total > 0L && page >= 0L && load > 0L) {
               Logger.logDebug("StatisticsKeyTime", "slide_switch_live_room success, " + total + " t1:" + page + " t2:" + load);
               AppLogReporter.reportTimeSample(SdkManager.getContext(), slideSwitchTiming.roomId, "slide_switch_live_room", total, new long[]{page, load});
            }
         } else {
            slideSwitchTiming.reportSlideFailure(2);
         }

         slideSwitchTiming = null;
      }

   }

   /**
    * The load interval runs from the shared load stamp to readyTime set by markH5Pending. Without
    * that call, load and finish are 0 and nothing is reported. The record is cleared either way.
    */
   public static void finishH5() {
      long now = System.currentTimeMillis();
      if (h5Timing != null) {
         h5Timing.finishTime = now;
         long total = elapsedWithin(h5Timing.startTime, h5Timing.finishTime, 600000L);
         long page = elapsedWithin(h5Timing.startTime, h5Timing.pageTime, 30000L);
         long load = elapsedWithin(h5Timing.loadTime, h5Timing.readyTime, 30000L);
         long finish = elapsedWithin(h5Timing.readyTime, h5Timing.finishTime, 600000L);
         if (total > 0L && page > 0L && load > 0L && finish > 0L) {
            if (TextUtils.isEmpty(pushId)) {
               Logger.logDebug("StatisticsKeyTime", "start_h5 success, " + total);
               AppLogReporter.reportTimeSample(SdkManager.getContext(), (String)null, "start_h5", total, new long[]{page, load, finish});
            } else {
               AppLogReporter.reportTimeSampleWithMsg(SdkManager.getContext(), (String)null, "start_h5", pushId, total, new long[]{page, load, finish});
            }
         }

         h5Timing = null;
      }

   }

   /**
    * readyTime splits the H5 flow: it ends the load interval and starts the finish interval.
    */
   public static void markH5Pending() {
      long now = System.currentTimeMillis();
      if (h5Timing != null) {
         h5Timing.readyTime = now;
      }

   }

   /**
    * Stamps refreshTime on the main record and firstTime on the refresh record. Step 0 reports
    * both as failed and clears them. Any other step keeps them open for finishMainStart, which
    * needs these stamps.
    */
   public static void finishMainPhase(int step) {
      long now = System.currentTimeMillis();
      long total;
      if (mainTiming != null) {
         mainTiming.refreshTime = now;
         if (step == 0) {
            total = elapsedWithin(mainTiming.launchTime, mainTiming.refreshTime, 60000L);
            long large = elapsedWithin(mainTiming.launchTime, mainTiming.firstFrameTime, 30000L);
            long small = elapsedWithin(mainTiming.pageCreateTime, mainTiming.pageReadyTime, 30000L);
            long middle = elapsedWithin(mainTiming.renderTime, mainTiming.refreshTime, 30000L);
            if (total > 0L && large >= 0L && small > 0L && middle > 0L) {
               Logger.logDebug("StatisticsKeyTime", "start_main fail: start_main fail in step 3, " + total);
               AppLogReporter.reportTimeSampleAlt(SdkManager.getContext(), (String)null, "start_main", "start_main fail in step 3", total, new long[]{large, small, middle});
            }

            mainTiming = null;
         }
      }

      if (refreshTiming != null) {
         refreshTiming.firstTime = now;
         if (step == 0) {
            total = elapsedWithin(refreshTiming.startTime, refreshTiming.firstTime, 30000L);
            if (total > 0L) {
               Logger.logDebug("StatisticsKeyTime", "main_refresh fail in step 1, " + total);
               // The single interval is passed twice, once as the total and once as its only part.
               AppLogReporter.reportTimeSampleAlt(SdkManager.getContext(), (String)null, "main_refresh", "main_refresh fail in step 1", total, total);
            }

            refreshTiming = null;
         }
      }

   }

   /**
    * Returns false for a null intent, a missing url_scheme extra, or an exception during parsing,
    * which is printed and swallowed. The scheme is compared case-sensitively.
    */
   private static boolean isRoomScheme(Intent intent) {
      try {
         if (intent != null && intent.hasExtra("url_scheme")) {
            Uri uri = Uri.parse(intent.getStringExtra("url_scheme"));
            if (uri != null) {
               return "room".equals(uri.getScheme());
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      return false;
   }

   /**
    * Returns null when the scheme is not room or when user_id is absent. In that case
    * getQueryParameter yields null and the trim call throws into the catch.
    */
   private static String getRoomUserId(Intent intent) {
      try {
         if (intent != null && intent.hasExtra("url_scheme")) {
            Uri uri = Uri.parse(intent.getStringExtra("url_scheme"));
            if (uri != null && "room".equals(uri.getScheme())) {
               return uri.getQueryParameter("user_id").trim();
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      return null;
   }

   /**
    * Returns the extra untrimmed, or null when the intent or the extra is missing.
    */
   private static String getPushId(Intent intent) {
      try {
         if (intent != null && intent.hasExtra("nono_push_id")) {
            return intent.getStringExtra("nono_push_id");
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      return null;
   }

   private static boolean isHttpScheme(Intent intent) {
      try {
         if (intent != null && intent.hasExtra("url_scheme")) {
            Uri uri = Uri.parse(intent.getStringExtra("url_scheme"));
            if (uri != null) {
               return "http".equals(uri.getScheme());
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      return false;
   }

   // 返回 start 到 end 的间隔；任一时间未记录或间隔不在 (0, maxDuration) 内时返回 0
   private static long elapsedWithin(long start, long end, long maxDuration) {
      // Example: start 1000 and end 1500 with limit 30000 give 500. An end of 1000, or an unset
      // end of 0, gives 0. A gap of exactly 30000 also gives 0 because the limit is exclusive.
      return start > 0L && end > 0L && end - start > 0L && end - start < maxDuration ? end - start : 0L;
   }

   static final class SpareTiming {
   }

   /**
    * startTime comes from startSlideSwitch, pageTime from markRoomPageShown, loadTime from
    * finishRoomEntry, readyTime from markRoomPageSwitched and finishTime from finishRoomPhase.
    */
   static final class SlideSwitchTiming {
      public long startTime;
      public long pageTime;
      public long loadTime;
      public long readyTime;
      public long finishTime;
      String roomId;

      /**
       * Step 1 is a failure in finishRoomEntry and reports start to load together with its
       * page-to-load part. Step 2 is a failure in finishRoomPhase and adds ready to finish. Other
       * values report nothing.
       */
      public final void reportSlideFailure(int step) {
         long large;
         long pageToLoad;
         long loadToFinish;
         if (step == 1) {
            large = elapsedWithin(this.startTime, this.loadTime, 30000L);
            pageToLoad = elapsedWithin(this.pageTime, this.loadTime, 30000L);
            if (large > 0L && pageToLoad >= 0L) {
               Logger.logDebug("StatisticsKeyTime", "slide_switch_live_room fail in step 1, " + large);
               AppLogReporter.reportTimeSampleAlt(SdkManager.getContext(), this.roomId, "slide_switch_live_room", "slide_switch_live_room fail in step 1", large, pageToLoad);
            }
         } else if (step == 2) {
            large = elapsedWithin(this.startTime, this.finishTime, 600000L);
            pageToLoad = elapsedWithin(this.pageTime, this.loadTime, 30000L);
            loadToFinish = elapsedWithin(this.readyTime, this.finishTime, 600000L);
            if (large > 0L && pageToLoad >= 0L && loadToFinish > 0L) {
               Logger.logDebug("StatisticsKeyTime", "slide_switch_live_room fail in step 2, " + large);
               AppLogReporter.reportTimeSampleAlt(SdkManager.getContext(), this.roomId, "slide_switch_live_room", "slide_switch_live_room fail in step 2", large, pageToLoad, loadToFinish);
            }
         }

      }
   }

   /**
    * startTime comes from beginEnterRoom, loadTime from markRoomPageShown, readyTime from
    * finishRoomEntry, enterTime from markRoomPageSwitched and finishTime from finishRoomPhase.
    */
   static final class EnterRoomTiming {
      public long startTime;
      public long loadTime;
      public long readyTime;
      public long enterTime;
      public long finishTime;
      String roomId;

      /**
       * Step 1 measures start to readyTime within 30 seconds. Step 2 measures start to finishTime
       * within ten minutes, plus two parts. Other values report nothing.
       */
      public final void reportEnterRoomFailure(int step) {
         long first;
         long second;
         if (step == 1) {
            first = elapsedWithin(this.startTime, this.readyTime, 30000L);
            second = elapsedWithin(this.loadTime, this.readyTime, 30000L);
            if (first > 0L && second >= 0L) {
               Logger.logDebug("StatisticsKeyTime", "enter_live_room fail in step 1, " + first);
               AppLogReporter.reportTimeSampleAlt(SdkManager.getContext(), this.roomId, "enter_live_room", "enter_live_room fail in step 1", first, second);
            }
         } else if (step == 2) {
            first = elapsedWithin(this.startTime, this.finishTime, 600000L);
            second = elapsedWithin(this.loadTime, this.readyTime, 30000L);
            long third = elapsedWithin(this.enterTime, this.finishTime, 600000L);
            if (first > 0L && second >= 0L && third > 0L) {
               Logger.logDebug("StatisticsKeyTime", "enter_live_room fail in step 2, " + first);
               AppLogReporter.reportTimeSampleAlt(SdkManager.getContext(), this.roomId, "enter_live_room", "enter_live_room fail in step 2", first, second, third);
            }
         }

      }
   }

   public static final class PlaceholderTiming {
   }

   /**
    * startTime comes from recordLaunch, pageTime from markMainRendered, loadTime from
    * markRoomLoaded or markLiveRoomReady, readyTime from beginEnterRoom, enterTime from
    * markRoomPageShown, endTime from finishRoomEntry, sendTime from markRoomPageSwitched and
    * finishTime from finishRoomPhase.
    */
   static final class LiveRoomTiming {
      public long startTime;
      public long pageTime;
      public long loadTime;
      public long readyTime;
      public long enterTime;
      public long endTime;
      public long sendTime;
      public long finishTime;
      public String roomId;

      /**
       * Steps 1, 3 and 4 each report a longer stretch of the flow. Step 3 caps its total at one
       * minute and step 4 at ten minutes. With a push id, reportTimeSampleResult is used and no
       * debug line is written. Other values report nothing.
       */
      public final void reportLiveRoomFailure(int step) {
         long first;
         long second;
         long third;
         long fourth;
         if (step == 1) {
            first = elapsedWithin(this.startTime, this.pageTime, 30000L);
            if (first > 0L) {
               if (TextUtils.isEmpty(LaunchTimer.pushId)) {
                  Logger.logDebug("StatisticsKeyTime", "start_live_room fail in step 1, " + first);
                  AppLogReporter.reportTimeSampleAlt(SdkManager.getContext(), this.roomId, "start_live_room", "start_live_room fail in step 1", first, first);
               } else {
                  AppLogReporter.reportTimeSampleResult(SdkManager.getContext(), this.roomId, "start_live_room", "start_live_room fail in step 1", LaunchTimer.pushId, first, new long[]{first});
               }
            }
         } else if (step == 3) {
            first = elapsedWithin(this.startTime, this.endTime, 60000L);
            second = elapsedWithin(this.startTime, this.pageTime, 30000L);
            third = elapsedWithin(this.loadTime, this.readyTime, 30000L);
            fourth = elapsedWithin(this.enterTime, this.endTime, 30000L);
            if (first > 0L && second > 0L && third > 0L && fourth >= 0L) {
               if (TextUtils.isEmpty(LaunchTimer.pushId)) {
                  Logger.logDebug("StatisticsKeyTime", "start_live_room fail in step 3, " + first);
                  AppLogReporter.reportTimeSampleAlt(SdkManager.getContext(), this.roomId, "start_live_room", "start_live_room fail in step 3", first, second, third, fourth);
               } else {
                  AppLogReporter.reportTimeSampleResult(SdkManager.getContext(), this.roomId, "start_live_room", "start_live_room fail in step 3", LaunchTimer.pushId, first, new long[]{second, third, fourth});
               }
            }
         } else if (step == 4) {
            first = elapsedWithin(this.startTime, this.finishTime, 600000L);
            second = elapsedWithin(this.startTime, this.pageTime, 30000L);
            third = elapsedWithin(this.loadTime, this.readyTime, 30000L);
            fourth = elapsedWithin(this.enterTime, this.endTime, 30000L);
            long fifth = elapsedWithin(this.sendTime, this.finishTime, 600000L);
            if (first > 0L && second > 0L && third > 0L && fourth >= 0L && fifth > 0L) {
               if (TextUtils.isEmpty(LaunchTimer.pushId)) {
                  Logger.logDebug("StatisticsKeyTime", "start_live_room fail in step 4, " + first);
                  AppLogReporter.reportTimeSampleAlt(SdkManager.getContext(), this.roomId, "start_live_room", "start_live_room fail in step 4", first, second, third, fourth, fifth);
               } else {
                  AppLogReporter.reportTimeSampleResult(SdkManager.getContext(), this.roomId, "start_live_room", "start_live_room fail in step 4", LaunchTimer.pushId, first, new long[]{second, third, fourth, fifth});
               }
            }
         }

      }
   }

   /**
    * startTime comes from startRefresh, firstTime from finishMainPhase and finishTime from
    * finishMainStart.
    */
   static final class RefreshTiming {
      public long startTime;
      public long firstTime;
      public long finishTime;
   }

   /**
    * startTime comes from recordLaunch, pageTime from markMainRendered, loadTime from
    * markRoomLoaded or markLiveRoomReady, readyTime from markH5Pending and finishTime from
    * finishH5.
    */
   static final class H5Timing {
      public long startTime;
      public long pageTime;
      public long loadTime;
      public long readyTime;
      public long finishTime;
   }

   /**
    * launchTime comes from startSplash or recordLaunch, firstFrameTime from markMainShown,
    * pageCreateTime from recordLaunch, pageReadyTime from markMainRendered, dataLoadTime from the
    * load marks, renderTime from markMainDrawn, refreshTime from finishMainPhase and finishTime
    * from finishMainStart.
    */
   static final class MainTiming {
      public long launchTime;
      public long firstFrameTime;
      public long pageCreateTime;
      public long pageReadyTime;
      public long dataLoadTime;
      public long renderTime;
      public long refreshTime;
      public long finishTime;
   }

   /**
    * startTime comes from startSplash, middleTime from markMainShown and endTime from
    * recordLaunch.
    */
   static final class SplashTiming {
      public long startTime;
      public long middleTime;
      public long endTime;
   }
}
