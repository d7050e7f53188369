/*
 * Sends app statistics logs to the log server as plain-text POST requests and keeps failed or
 * rejected logs in AppLogQueue to be sent later. upload takes the app id and server base from
 * ServerUrls, appends a signed query that buildQueryString makes once, and sends the request
 * asynchronously through a client that shares ProtocolBase's connection pool and dispatcher. The
 * response callback saves the server's keep-live settings. When a log is accepted, the callback
 * takes the next queued entry and uploads it, so the queue empties one entry per successful reply.
 */
package tornevel;

import android.text.TextUtils;

import com.ixvivel.android.statistics_analysis.entity.AppLogEntity;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

import tornevel.GuestSession.GuestSessionHolder;

public final class AppLogUploader {
   /**
    * Holds the finished query after its first successful build. It is null before that, and after
    * a build that threw.
    */
   private static String cachedQuery;
   /**
    * Shared counter mixed into the version number. It is reset before it can grow past 999999.
    */
   private static AtomicInteger requestCounter = new AtomicInteger(0);

   // The signed query string is built once and reused for later uploads.
   private static String buildQueryString(String appId) {
      if (cachedQuery == null) {
         try {
            String guestId = GuestSessionHolder.getInstance().getGuestId();
            StringBuilder builder = new StringBuilder();
            // Example: a counter at 1000000 is set back to 1, and the increment below then gives
            // 2.
            if (requestCounter.get() > 999999) {
               requestCounter.set(1);
            }

            // The int cast applies to the millisecond count before the multiplication by 100, so
            // the whole sum is int arithmetic, and Math.abs is taken of that int.
            String versionNo = builder.append(Math.abs((int)System.currentTimeMillis() * 100 + requestCounter.incrementAndGet())).toString();
            // The checksum covers the app id, guest id, version number and a fixed salt, in that
            // order. The substring below keeps only its last 8 characters.
            String checksum = Md5Utils.md5(appId + guestId + versionNo + "YOUR_CHECKSUM_SALT");
            String shortChecksum = checksum.substring(checksum.length() - 8);
            HashMap<String, String> params = new HashMap<>();
            params.put("app", appId);
            params.put("uuid", guestId);
            params.put("vno", versionNo);
            params.put("chk", shortChecksum);
            params.put("zip", "gzip");
            StringBuilder query = new StringBuilder();

            // HashMap has no fixed key order, so the order of parameters in the query may vary.
            // Values are URL-encoded as UTF-8; keys are appended as they are.
            for (String key : params.keySet()) {
               String value = params.get(key);
               query.append(key);
               query.append("=");
               query.append(URLEncoder.encode(value, "UTF-8"));
               query.append("&");
            }

            // Drops the "&" left after the last pair, so "app=1&zip=gzip&" becomes
            // "app=1&zip=gzip".
            query.deleteCharAt(query.length() - 1);
            cachedQuery = query.toString();
         } catch (Exception e) {
            e.printStackTrace();
            cachedQuery = null;
         }
      }

      return cachedQuery;
   }

   /**
    * Nothing is sent and nothing is queued when either the app id or the server base is empty. A
    * heartbeat call only adds "hb=1" to the query.
    */
   public final void upload(String commonString, String statisticsString, boolean heartbeat) {
      String appId = ServerUrls.getAppLogAppId();
      String appLogSvrUrl = ServerUrls.getAppLogSvrUrl();
      if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appLogSvrUrl)) {
         String url = appLogSvrUrl + "/glean?" + buildQueryString(appId);
         // The body is the "lt=sx`" prefix, then the common string, a newline, and the statistics
         // string.
         String content = "lt=sx`" + commonString + "\n" + statisticsString;
         String requestUrl = heartbeat ? url + "&hb=1" : url;
         // A new client is built for each upload, but the pool and dispatcher come from
         // ProtocolBase, so connections and threads are shared with other requests.
         OkHttpClient.Builder builder = new OkHttpClient.Builder();
         builder.connectionPool(ProtocolBase.getConnectionPool());
         builder.dispatcher(ProtocolBase.getDispatcher());
         builder.addInterceptor(new LogInterceptor("AppLog"));
         builder.addInterceptor(new SignatureInterceptor());
         OkHttpClient client = builder.build();
         RequestBody body = RequestBody.create(MediaType.parse("text/plain; charset=utf-8"), content);
         client.newCall(new Request.Builder().url(requestUrl).post(body).build()).enqueue(new AppLogCallback(commonString, statisticsString) {
            // No listener is attached, so the server's keep-live settings are always stored.
            private final AppLogListener listener = null;

            @Override
            public final void onFailure(Call call, IOException e) {
               // A network failure puts the same pair back in the queue so that a later upload can
               // retry it.
               AppLogQueue.InstanceHolder.getInstance().addEvent(new AppLogEntity(this.commonString, this.statisticsString));
            }

            @Override
            public final void onResponse(Call call, Response response) throws IOException {
               if (response != null) {
                  try {
                     String responseBody = response.body().string();
                     Logger.logError("AppLog", "onResponse:".concat(String.valueOf(responseBody)));
                     JSONObject object = null;
                     // Success needs a non-empty body that parses as JSON and has retcode 0. With
                     // an empty body, object stays null and the settings block below is skipped.
                     boolean success = StringUtils.isNotEmpty(responseBody) && (object = new JSONObject(responseBody)).has("retcode") && object.optInt("retcode") == 0;
                     // Settings are saved from any body that parsed, even when retcode is not 0.
                     if (listener == null && object != null) {
                        if (object.has("hb")) {
                           // Any non-zero hb value counts as on.
                           boolean keepLive = object.optInt("hb") != 0;
                           SpHelper.putPreference(SdkManager.getContext(), "IS_KEEP_LIVE_CONFIG_ON", Boolean.valueOf(keepLive));
                        }

                        if (object.has("ga_rate")) {
                           int gaRate = object.optInt("ga_rate");
                           SpHelper.putPreference(SdkManager.getContext(), "KEEP_LIVE_GOOGLE_ANALYTICS_RATE", Integer.valueOf(gaRate));
                        }
                     }

                     if (success) {
                        // Send the next pending log once this one was accepted.
                        AppLogEntity entity = AppLogQueue.InstanceHolder.getInstance().pollEvent();
                        if (entity != null) {
                           // The chained upload is sent as a non-heartbeat, whatever kind of call
                           // this was.
                           AppLogUploader.this.upload(entity.commonString, entity.statisticsString, false);
                        }
                        return;
                     }

                     // A reply without retcode 0 puts the pair back in the queue, the same as a
                     // network failure.
                     AppLogQueue.InstanceHolder.getInstance().addEvent(new AppLogEntity(this.commonString, this.statisticsString));
                  } catch (Exception e) {
                     e.printStackTrace();
                  }
               }
            }
         });
      }
   }

   public interface AppLogListener {
   }

   /**
    * This is an inner, non-static class so that the anonymous subclass in upload can call
    * AppLogUploader.this.upload. It carries the pair being sent so the callbacks can put it back
    * in the queue.
    */
   abstract class AppLogCallback implements Callback {
      public String commonString;
      public String statisticsString;

      public AppLogCallback(String commonString, String statisticsString) {
         this.commonString = commonString;
         this.statisticsString = statisticsString;
      }
   }
}
