/*
 * Resolves the base URLs, app log id and region values the SDK uses, and builds image, download
 * and H5 page URLs from them. Each getter checks three sources in order. First is overrideEntity
 * when it is set. Next, in test mode (the USE_TEST_URL_CHECK preference), a preference value
 * cached in a static field, falling back to GlobalDispatcherEntity defaults. Otherwise, the live
 * value from the ServerAddressManager singleton. Setters turn null into "", update the static
 * cache and save the preference, so they change getter results only while test mode is on and no
 * override is set. URL getters strip trailing slashes so that callers can append paths starting
 * with "/".
 */
package tornevel;

import android.content.res.Resources;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.ixvivel.android.protocols.entity.GlobalDispatcherEntity;
import com.ixvivel.sdk.R;

import java.util.List;
import java.util.Locale;

import tornevel.GuestSession.GuestSessionHolder;
import tornevel.ServerAddressManager.ServerAddressHolder;

public final class ServerUrls {
   /**
    * Supplies fallback values when test mode is on and the stored preference is empty.
    */
   private static final GlobalDispatcherEntity defaultEntity = GlobalDispatcherEntity.getDefaultEntity();
   /**
    * Each cache below is null until it is first read from preferences. "" means it was read and
    * found empty, so the preference is not read again.
    */
   private static String dispatcherString = null;
   private static String serverEnv = null;
   private static String cloudAcsvrUrl = null;
   private static String shortVideoSvrUrl = null;
   private static String imDispatcherUrl = null;
   private static String mcDispatcherUrl = null;
   private static String h5SvrUrl = null;
   private static String imgSvrUrl = null;
   private static String appLogSvrUrl = null;
   private static String appLogAppId = null;
   private static String mediaUlSvrUrl = null;
   private static String mediaDlSvrUrl = null;
   private static String imageUlSvrUrl = null;
   private static String imageDlSvrUrl = null;
   private static String country = null;
   private static String location = null;
   private static String cluster = null;
   /**
    * When non-null, its fields take precedence in each service URL, app id, country, location and
    * cluster getter. getDispatcherString does not consult it.
    */
   private static GlobalDispatcherEntity overrideEntity = null;

   public static String getDispatcherString() {
      String dispatcherUrl = ServerAddressHolder.getInstance().dispatcherUrl;
      // The ServerAddressManager value comes first. The stored string is used only when that value
      // is empty, and the built-in comma-separated list of three dispatcher URLs only when both
      // are empty.
      if (TextUtils.isEmpty(dispatcherUrl)) {
         if (dispatcherString == null) {
            dispatcherString = (String)PreferenceStoreHolder.getInstance().getPreference(SdkManager.getContext(), "GLOBAL_DISPATCHER_STRING", "");
         }

         if (!TextUtils.isEmpty(dispatcherString)) {
            dispatcherUrl = dispatcherString;
         } else {
            dispatcherUrl = "https://disp.primary.example,https://disp.secondary.example,https://disp.cdn.example";
         }
      }

      return dispatcherUrl;
   }

   /**
    * Besides caching and saving the value, this sets the ServerAddressManager ready flag.
    */
   public static void setDispatcherString(String value) {
      if (value == null) {
         value = "";
      }

      dispatcherString = value;
      PreferenceStoreHolder.getInstance().putPreference(SdkManager.getContext(), "GLOBAL_DISPATCHER_STRING", value);
      // The flag is set even when the stored value is "", and getDispatcherString then falls back
      // to the built-in list.
      ServerAddressHolder.getInstance().ready = true;
   }

   public static String getServerEnv() {
      // This getter does not depend on test mode: it reads the preference once and returns the
      // cached value on every later call.
      if (serverEnv == null) {
         serverEnv = (String)PreferenceStoreHolder.getInstance().getPreference(SdkManager.getContext(), "GLOBAL_DISPATCHER_SERVER_ENV", "");
      }

      return serverEnv;
   }

   public static void setServerEnv(String value) {
      if (value == null) {
         value = "";
      }

      serverEnv = value;
      PreferenceStoreHolder.getInstance().putPreference(SdkManager.getContext(), "GLOBAL_DISPATCHER_SERVER_ENV", value);
   }

   /**
    * Read from preferences on each call rather than cached, so changing the preference takes
    * effect on the next getter call. It defaults to false when unset.
    */
   public static boolean isUseTestUrl() {
      return (Boolean)PreferenceStoreHolder.getInstance().getPreference(SdkManager.getContext(), "USE_TEST_URL_CHECK", false);
   }

   public static String toDownloadFileUrl(String imagePath) {
      if (!StringUtils.isEmpty(imagePath) && !URLUtil.isHttpUrl(imagePath) && !URLUtil.isHttpsUrl(imagePath)) {
         StringBuilder builder = new StringBuilder();
         builder.append(getImageDlSvrUrl());
         builder.append("/download/file");
         if (!imagePath.startsWith("/")) {
            builder.append("/");
         }

         builder.append(imagePath);
         return builder.toString();
      } else {
         return imagePath;
      }
   }

   public static String getLuckyDrawRuleUrl() {
      // Returns "" when no H5 base is known. Unlike the other H5 pages, this one gets no language
      // suffix.
      return StringUtils.isNotEmpty(getH5SvrUrl()) ? "${server_url}/views/lucky_draw_rule.html".replace("${server_url}", getH5SvrUrl()) : "";
   }

   public static boolean isPrimaryDomain() {
      String acUrl = getCloudAcsvrUrl();
      // This is a plain substring test on the resolved cloud URL, so an empty URL gives false.
      return acUrl != null && acUrl.contains("primary.example");
   }

   public static String getCloudAcsvrUrl() {
      String url = "";
      if (overrideEntity != null) {
         url = overrideEntity.cloudacsvr;
      } else if (isUseTestUrl()) {
         // The preference is read only on the first test-mode call. Later calls use the cached
         // field, which the setter keeps in step with the preference.
         if (cloudAcsvrUrl == null) {
            cloudAcsvrUrl = (String)PreferenceStoreHolder.getInstance().getPreference(SdkManager.getContext(), "CLOUDACSVR_URL", "");
         }

         if (!TextUtils.isEmpty(cloudAcsvrUrl)) {
            url = cloudAcsvrUrl;
         } else {
            // In test mode with nothing stored, the built-in default is used instead of "".
            url = defaultEntity.cloudacsvr;
         }
      } else {
         // Live mode reads through getCloudAcUrl, where most other getters call checkExpiry and
         // then read a field. An empty live value leaves the result as "".
         String realUrl = ServerAddressHolder.getInstance().getCloudAcUrl();
         if (!TextUtils.isEmpty(realUrl)) {
            url = realUrl;
         }
      }

      // Trimming applies on every branch, including override and default values.
      return trimTrailingSlashes(url);
   }

   /**
    * Writes only the test-mode cache and preference, so the result of getCloudAcsvrUrl does not
    * change while test mode is off or an override is set.
    */
   public static void setCloudAcsvrUrl(String value) {
      if (value == null) {
         value = "";
      }

      cloudAcsvrUrl = value;
      PreferenceStoreHolder.getInstance().putPreference(SdkManager.getContext(), "CLOUDACSVR_URL", value);
   }

   public static String getShortVideoSvrUrl() {
      String url = "";
      if (overrideEntity != null) {
         url = overrideEntity.shortvideosvr;
      } else if (isUseTestUrl()) {
         if (shortVideoSvrUrl == null) {
            shortVideoSvrUrl = (String)PreferenceStoreHolder.getInstance().getPreference(SdkManager.getContext(), "SHORTVIDEOSVR_URL", "");
         }

         if (!TextUtils.isEmpty(shortVideoSvrUrl)) {
            url = shortVideoSvrUrl;
         } else {
            url = defaultEntity.shortvideosvr;
         }
      } else {
         ServerAddressManager shortUrlList = ServerAddressHolder.getInstance();
         // Each live-mode getter that reads a ServerAddressManager field directly calls
         // checkExpiry on the manager first.
         shortUrlList.checkExpiry();
         String realUrl = shortUrlList.shortVideoUrl;
         if (!TextUtils.isEmpty(realUrl)) {
            url = realUrl;
         }
      }

      return trimTrailingSlashes(url);
   }

   public static void setShortVideoSvrUrl(String value) {
      if (value == null) {
         value = "";
      }

      shortVideoSvrUrl = value;
      PreferenceStoreHolder.getInstance().putPreference(SdkManager.getContext(), "SHORTVIDEOSVR_URL", value);
   }

   public static String getImDispatcherUrl() {
      String url = "";
      if (overrideEntity != null) {
         url = overrideEntity.imdispatcher;
      } else if (isUseTestUrl()) {
         if (imDispatcherUrl == null) {
            imDispatcherUrl = (String)PreferenceStoreHolder.getInstance().getPreference(SdkManager.getContext(), "IMDISPATCHER_URL", "");
         }

         if (!TextUtils.isEmpty(imDispatcherUrl)) {
            url = imDispatcherUrl;
         } else {
            url = defaultEntity.imdispatcher;
         }
      } else {
         ServerAddressManager imUrlList = ServerAddressHolder.getInstance();
         imUrlList.checkExpiry();
         String realUrl = imUrlList.imUrl;
         if (!TextUtils.isEmpty(realUrl)) {
            url = realUrl;
         }
      }

      return trimTrailingSlashes(url);
   }

   public static void setImDispatcherUrl(String value) {
      if (value == null) {
         value = "";
      }

      imDispatcherUrl = value;
      PreferenceStoreHolder.getInstance().putPreference(SdkManager.getContext(), "IMDISPATCHER_URL", value);
   }

   public static String getMcDispatcherUrl() {
      String url = "";
      if (overrideEntity != null) {
         url = overrideEntity.mcdispatcher;
      } else if (isUseTestUrl()) {
         if (mcDispatcherUrl == null) {
            mcDispatcherUrl = (String)PreferenceStoreHolder.getInstance().getPreference(SdkManager.getContext(), "MCDISPATCHER_URL", "");
         }

         if (!TextUtils.isEmpty(mcDispatcherUrl)) {
            url = mcDispatcherUrl;
         } else {
            url = defaultEntity.mcdispatcher;
         }
      } else {
         ServerAddressManager mcUrlList = ServerAddressHolder.getInstance();
         mcUrlList.checkExpiry();
         String realUrl = mcUrlList.mcUrl;
         if (!TextUtils.isEmpty(realUrl)) {
            url = realUrl;
         }
      }

      return trimTrailingSlashes(url);
   }

   public static void setMcDispatcherUrl(String value) {
      if (value == null) {
         value = "";
      }

      mcDispatcherUrl = value;
      PreferenceStoreHolder.getInstance().putPreference(SdkManager.getContext(), "MCDISPATCHER_URL", value);
   }

   public static String getH5SvrUrl() {
      String url = "";
      if (overrideEntity != null) {
         url = overrideEntity.h5svr;
      } else if (isUseTestUrl()) {
         if (h5SvrUrl == null) {
            h5SvrUrl = (String)PreferenceStoreHolder.getInstance().getPreference(SdkManager.getContext(), "H5SVR_URL", "");
         }

         if (!TextUtils.isEmpty(h5SvrUrl)) {
            url = h5SvrUrl;
         } else {
            url = defaultEntity.h5svr;
         }
      } else {
         // The live H5 value comes from getH5Url rather than from a field, so no checkExpiry call
         // is made here.
         String realUrl = ServerAddressHolder.getInstance().getH5Url();
         if (!TextUtils.isEmpty(realUrl)) {
            url = realUrl;
         }
      }

      return trimTrailingSlashes(url);
   }

   public static void setH5SvrUrl(String value) {
      if (value == null) {
         value = "";
      }

      h5SvrUrl = value;
      PreferenceStoreHolder.getInstance().putPreference(SdkManager.getContext(), "H5SVR_URL", value);
   }

   public static String getImgSvrUrl() {
      String url = "";
      if (overrideEntity != null) {
         url = overrideEntity.imgsvr;
      } else if (isUseTestUrl()) {
         if (imgSvrUrl == null) {
            imgSvrUrl = (String)PreferenceStoreHolder.getInstance().getPreference(SdkManager.getContext(), "IMGSVR_URL", "");
         }

         if (!TextUtils.isEmpty(imgSvrUrl)) {
            url = imgSvrUrl;
         } else {
            url = defaultEntity.imgsvr;
         }
      } else {
         ServerAddressManager imgUrlList = ServerAddressHolder.getInstance();
         imgUrlList.checkExpiry();
         String realUrl = imgUrlList.pictureUrl;
         if (!TextUtils.isEmpty(realUrl)) {
            url = realUrl;
         }
      }

      return trimTrailingSlashes(url);
   }

   public static void setImgSvrUrl(String value) {
      if (value == null) {
         value = "";
      }

      imgSvrUrl = value;
      PreferenceStoreHolder.getInstance().putPreference(SdkManager.getContext(), "IMGSVR_URL", value);
   }

   public static String getAppLogSvrUrl() {
      String url = "";
      if (overrideEntity != null) {
         url = overrideEntity.applogsvr;
      } else if (isUseTestUrl()) {
         if (appLogSvrUrl == null) {
            appLogSvrUrl = (String)PreferenceStoreHolder.getInstance().getPreference(SdkManager.getContext(), "APPLOGSVR_URL", "");
         }

         if (!TextUtils.isEmpty(appLogSvrUrl)) {
            url = appLogSvrUrl;
         } else {
            url = defaultEntity.applogsvr;
         }
      } else {
         ServerAddressManager appLogList = ServerAddressHolder.getInstance();
         appLogList.checkExpiry();
         String realUrl = appLogList.applogUrl;
         if (!TextUtils.isEmpty(realUrl)) {
            url = realUrl;
         }
      }

      return trimTrailingSlashes(url);
   }

   public static void setAppLogSvrUrl(String value) {
      if (value == null) {
         value = "";
      }

      appLogSvrUrl = value;
      PreferenceStoreHolder.getInstance().putPreference(SdkManager.getContext(), "APPLOGSVR_URL", value);
   }

   /**
    * Unlike the URL getters, the app id is returned untrimmed. Live mode gives "" when the manager
    * holds none.
    */
   public static String getAppLogAppId() {
      String appId;
      if (overrideEntity != null) {
         appId = overrideEntity.appId;
      } else if (isUseTestUrl()) {
         if (appLogAppId == null) {
            appLogAppId = (String)PreferenceStoreHolder.getInstance().getPreference(SdkManager.getContext(), "APPLOG_APPID", "");
         }

         if (!TextUtils.isEmpty(appLogAppId)) {
            appId = appLogAppId;
         } else {
            appId = defaultEntity.appId;
         }
      } else {
         ServerAddressManager appIdList = ServerAddressHolder.getInstance();
         appIdList.checkExpiry();
         String realAppId = appIdList.appId;
         if (!TextUtils.isEmpty(realAppId)) {
            appId = realAppId;
         } else {
            // An empty app id makes AppLogUploader.upload skip sending.
            appId = "";
         }
      }

      return appId;
   }

   public static void setAppLogAppId(String value) {
      if (value == null) {
         value = "";
      }

      appLogAppId = value;
      PreferenceStoreHolder.getInstance().putPreference(SdkManager.getContext(), "APPLOG_APPID", value);
   }

   public static String getMediaUlSvrUrl() {
      String url = "";
      if (overrideEntity != null) {
         url = overrideEntity.mediaulsvr;
      } else if (isUseTestUrl()) {
         if (mediaUlSvrUrl == null) {
            mediaUlSvrUrl = (String)PreferenceStoreHolder.getInstance().getPreference(SdkManager.getContext(), "MEDIAULSVR_URL", "");
         }

         if (!TextUtils.isEmpty(mediaUlSvrUrl)) {
            url = mediaUlSvrUrl;
         } else {
            url = defaultEntity.mediaulsvr;
         }
      } else {
         ServerAddressManager mediaUploadList = ServerAddressHolder.getInstance();
         mediaUploadList.checkExpiry();
         String realUrl = mediaUploadList.mediaUploadUrl;
         if (!TextUtils.isEmpty(realUrl)) {
            url = realUrl;
         }
      }

      return trimTrailingSlashes(url);
   }

   public static void setMediaUlSvrUrl(String value) {
      if (value == null) {
         value = "";
      }

      mediaUlSvrUrl = value;
      PreferenceStoreHolder.getInstance().putPreference(SdkManager.getContext(), "MEDIAULSVR_URL", value);
   }

   public static String getMediaDlSvrUrl() {
      String url = "";
      if (overrideEntity != null) {
         url = overrideEntity.mediadlsvr;
      } else if (isUseTestUrl()) {
         if (mediaDlSvrUrl == null) {
            mediaDlSvrUrl = (String)PreferenceStoreHolder.getInstance().getPreference(SdkManager.getContext(), "MEDIADLSVR_URL", "");
         }

         if (!TextUtils.isEmpty(mediaDlSvrUrl)) {
            url = mediaDlSvrUrl;
         } else {
            url = defaultEntity.mediadlsvr;
         }
      } else {
         ServerAddressManager mediaDownloadList = ServerAddressHolder.getInstance();
         mediaDownloadList.checkExpiry();
         String realUrl = mediaDownloadList.mediaDownloadUrl;
         if (!TextUtils.isEmpty(realUrl)) {
            url = realUrl;
         }
      }

      return trimTrailingSlashes(url);
   }

   public static void setMediaDlSvrUrl(String value) {
      if (value == null) {
         value = "";
      }

      mediaDlSvrUrl = value;
      PreferenceStoreHolder.getInstance().putPreference(SdkManager.getContext(), "MEDIADLSVR_URL", value);
   }

   public static String getImageUlSvrUrl() {
      String url = "";
      if (overrideEntity != null) {
         url = overrideEntity.imageulsvr;
      } else if (isUseTestUrl()) {
         if (imageUlSvrUrl == null) {
            imageUlSvrUrl = (String)PreferenceStoreHolder.getInstance().getPreference(SdkManager.getContext(), "IMAGEULSVR_URL", "");
         }

         if (!TextUtils.isEmpty(imageUlSvrUrl)) {
            url = imageUlSvrUrl;
         } else {
            url = defaultEntity.imageulsvr;
         }
      } else {
         ServerAddressManager imageUploadList = ServerAddressHolder.getInstance();
         imageUploadList.checkExpiry();
         String realUrl = imageUploadList.imageUploadUrl;
         if (!TextUtils.isEmpty(realUrl)) {
            url = realUrl;
         }
      }

      return trimTrailingSlashes(url);
   }

   public static void setImageUlSvrUrl(String value) {
      if (value == null) {
         value = "";
      }

      imageUlSvrUrl = value;
      PreferenceStoreHolder.getInstance().putPreference(SdkManager.getContext(), "IMAGEULSVR_URL", value);
   }

   public static String getImageDlSvrUrl() {
      String url = "";
      if (overrideEntity != null) {
         url = overrideEntity.imagedlsvr;
      } else if (isUseTestUrl()) {
         if (imageDlSvrUrl == null) {
            imageDlSvrUrl = (String)PreferenceStoreHolder.getInstance().getPreference(SdkManager.getContext(), "IMAGEDLSVR_URL", "");
         }

         if (!TextUtils.isEmpty(imageDlSvrUrl)) {
            url = imageDlSvrUrl;
         } else {
            url = defaultEntity.imagedlsvr;
         }
      } else {
         String realUrl = ServerAddressHolder.getInstance().getImageDownloadUrl();
         if (!TextUtils.isEmpty(realUrl)) {
            url = realUrl;
         }
      }

      return trimTrailingSlashes(url);
   }

   public static void setImageDlSvrUrl(String value) {
      if (value == null) {
         value = "";
      }

      imageDlSvrUrl = value;
      PreferenceStoreHolder.getInstance().putPreference(SdkManager.getContext(), "IMAGEDLSVR_URL", value);
   }

   public static String getCurrentCountry() {
      // A logged-in user's own country takes precedence over the dispatcher's.
      if (UserSession.isLoggedIn()) {
         return UserSession.getCountry();
      } else {
         return getDispatcherCountry();
      }
   }

   /**
    * The value is returned without trimming. Live mode turns an empty manager value into "".
    */
   public static String getDispatcherCountry() {
      if (overrideEntity != null) {
         return overrideEntity.country;
      } else if (isUseTestUrl()) {
         if (country == null) {
            country = (String)PreferenceStoreHolder.getInstance().getPreference(SdkManager.getContext(), "GLOBAL_DISPATCHER_COUNTRY", "");
         }

         if (!TextUtils.isEmpty(country)) {
            return country;
         } else {
            return defaultEntity.country;
         }
      } else {
         String dispatcherCountry = ServerAddressHolder.getInstance().getCountry();
         return !TextUtils.isEmpty(dispatcherCountry) ? dispatcherCountry : "";
      }
   }

   public static void setCountry(String value) {
      if (value == null) {
         value = "";
      }

      country = value;
      PreferenceStoreHolder.getInstance().putPreference(SdkManager.getContext(), "GLOBAL_DISPATCHER_COUNTRY", value);
   }

   /**
    * Same three-source order as the country, returned untrimmed, with "" for an empty live value.
    */
   public static String getLocation() {
      if (overrideEntity != null) {
         return overrideEntity.location;
      } else if (isUseTestUrl()) {
         if (location == null) {
            location = (String)PreferenceStoreHolder.getInstance().getPreference(SdkManager.getContext(), "GLOBAL_DISPATCHER_LOCATION", "");
         }

         if (!TextUtils.isEmpty(location)) {
            return location;
         } else {
            return defaultEntity.location;
         }
      } else {
         ServerAddressManager locationList = ServerAddressHolder.getInstance();
         locationList.checkExpiry();
         String realLocation = locationList.location;
         return !TextUtils.isEmpty(realLocation) ? realLocation : "";
      }
   }

   public static void setLocation(String value) {
      if (value == null) {
         value = "";
      }

      location = value;
      PreferenceStoreHolder.getInstance().putPreference(SdkManager.getContext(), "GLOBAL_DISPATCHER_LOCATION", value);
   }

   /**
    * Same order and empty handling as getLocation.
    */
   public static String getCluster() {
      if (overrideEntity != null) {
         return overrideEntity.cluster;
      } else if (isUseTestUrl()) {
         if (cluster == null) {
            cluster = (String)PreferenceStoreHolder.getInstance().getPreference(SdkManager.getContext(), "GLOBAL_DISPATCHER_CLUSTER", "");
         }

         if (!TextUtils.isEmpty(cluster)) {
            return cluster;
         } else {
            return defaultEntity.cluster;
         }
      } else {
         ServerAddressManager clusterList = ServerAddressHolder.getInstance();
         clusterList.checkExpiry();
         String realCluster = clusterList.cluster;
         return !TextUtils.isEmpty(realCluster) ? realCluster : "";
      }
   }

   public static void setCluster(String value) {
      if (value == null) {
         value = "";
      }

      cluster = value;
      PreferenceStoreHolder.getInstance().putPreference(SdkManager.getContext(), "GLOBAL_DISPATCHER_CLUSTER", value);
   }

   /**
    * Returns the numeric id at the matching index as a string, or "" when nothing matches.
    */
   public static String getCountryId() {
      String currentCountry = getCurrentCountry();
      if (currentCountry != null) {
         // Spaces are removed before the comparison, so "New Zealand" is compared as "NewZealand",
         // ignoring case.
         currentCountry = currentCountry.replaceAll(" ", "");
      }

      String countryId = "";
      Resources resources = SdkManager.getContext().getResources();
      String[] countryNames = resources.getStringArray(R.array.c);
      int[] countryIds = resources.getIntArray(R.array.a);
      int index = -1;

      // The loop has no break, so when several names match, the last index wins. A null country
      // matches none.
      for(int position = 0; position < countryNames.length; ++position) {
         if (countryNames[position].equalsIgnoreCase(currentCountry)) {
            index = position;
         }
      }

      // Names and ids are parallel arrays by index. No match, or a match past the end of the id
      // array, gives "".
      if (index != -1 && index < countryIds.length) {
         countryId = String.valueOf(countryIds[index]);
      }

      return countryId;
   }

   // True only when every server address, the app id, country, location and cluster are all set.
   public static boolean areAllUrlsEmpty() {
      String cloudAcUrl = getCloudAcsvrUrl();
      String imUrl = getImDispatcherUrl();
      String mcUrl = getMcDispatcherUrl();
      String h5Url = getH5SvrUrl();
      String imgUrl = getImgSvrUrl();
      String appLogUrl = getAppLogSvrUrl();
      String appId = getAppLogAppId();
      String currentCountry = getCurrentCountry();
      String currentLocation = getLocation();
      String currentCluster = getCluster();
      return StringUtils.isNotEmpty(cloudAcUrl) && StringUtils.isNotEmpty(imUrl) && StringUtils.isNotEmpty(mcUrl) && StringUtils.isNotEmpty(h5Url) && StringUtils.isNotEmpty(imgUrl) && StringUtils.isNotEmpty(appLogUrl) && StringUtils.isNotEmpty(appId) && StringUtils.isNotEmpty(currentCountry) && StringUtils.isNotEmpty(currentLocation) && StringUtils.isNotEmpty(currentCluster);
   }

   private static String trimTrailingSlashes(String url) {
      for (; StringUtils.isNotEmpty(url); url = url.substring(0, url.length() - 1)) {
         if (!url.endsWith("/")) {
            return url;
         }
      }

      return "";
   }

   public static String toImageUrl(String imagePath) {
      if (!StringUtils.isEmpty(imagePath) && !URLUtil.isHttpUrl(imagePath) && !URLUtil.isHttpsUrl(imagePath)) {
         StringBuilder builder = new StringBuilder();
         builder.append(getImgSvrUrl());
         if (!imagePath.startsWith("/")) {
            builder.append("/");
         }

         builder.append(imagePath);
         return builder.toString();
      } else {
         return imagePath;
      }
   }

   public static String buildResizedImageUrl(String imagePath, int width, int height) {
      String imageUrl = toImageUrl(imagePath);
      String imgSvrUrl = getImgSvrUrl();
      String result = imageUrl;
      if (StringUtils.isNotEmpty(imageUrl)) {
         // Size parameters are added only to URLs under the image server base, so external http
         // URLs pass through unchanged. An empty base matches every non-empty URL.
         if (imageUrl.startsWith(imgSvrUrl)) {
            result = String.format(Locale.US, "%s?w=%d&h=%d", imageUrl, width, height);
         }
      }

      return result;
   }

   public static String getFamilyProfileUrl(int familyId) {
      // The placeholders are filled in, then ".html" becomes the language suffix plus ".html".
      // Example: suffix ".id" and id 7 give ".../views/family_profile.id.html?family_id=7".
      return StringUtils.isNotEmpty(getH5SvrUrl()) ? "${server_url}/views/family_profile.html?family_id=${family_id}".replace("${server_url}", getH5SvrUrl()).replace("${family_id}", String.valueOf(familyId)).replace(".html", getLanguageSuffix() + ".html") : "";
   }

   public static String getLevelUrl() {
      // Builds the URL the same way as getFamilyProfileUrl, with the title parameter kept, and
      // returns "" without an H5 base.
      return StringUtils.isNotEmpty(getH5SvrUrl()) ? "${server_url}/views/level.html?__title=Level".replace("${server_url}", getH5SvrUrl()).replace(".html", getLanguageSuffix() + ".html") : "";
   }

   public static String getLiveHistoryUrl() {
      // Builds the URL the same way, with the suffix inserted before ".html", and returns ""
      // without an H5 base.
      return StringUtils.isNotEmpty(getH5SvrUrl()) ? "${server_url}/views/me_live_history.html?__title=Live History".replace("${server_url}", getH5SvrUrl()).replace(".html", getLanguageSuffix() + ".html") : "";
   }

   // Picks the first non-English H5 language matching the device language, e.g. ".id".
   private static String getLanguageSuffix() {
      new DeviceInfo(SdkManager.getContext());
      String languageCode = DeviceInfo.getLanguageCode();
      // The list comes from the guest session. A null or empty list, or an empty language code,
      // gives no suffix.
      List<String> h5Languages = GuestSessionHolder.getInstance().h5Languages;
      if (StringUtils.isNotEmpty(languageCode) && h5Languages != null && h5Languages.size() > 0) {
         for (String language : h5Languages) {
            // Matching is a case-insensitive substring test, so device code "zh" matches "zh-tw".
            // Only the exact entry "en" is skipped, and the first match in list order wins.
            if (language != null && language.toLowerCase().contains(languageCode.toLowerCase()) && !"en".equals(language)) {
               return "." + language;
            }
         }
      }

      return "";
   }

   public static String toDownloadFileUrlAlt(String imagePath) {
      if (!StringUtils.isEmpty(imagePath) && !URLUtil.isHttpUrl(imagePath) && !URLUtil.isHttpsUrl(imagePath)) {
         StringBuilder builder = new StringBuilder();
         builder.append(getImageDlSvrUrl());
         builder.append("/download/file");
         if (!imagePath.startsWith("/")) {
            builder.append("/");
         }

         builder.append(imagePath);
         return builder.toString();
      } else {
         return imagePath;
      }
   }

   public static String getNobleUrl(int hostId) {
      String h5SvrUrl = getH5SvrUrl();
      // A negative hostId or a missing H5 base gives "". hostId 5 with suffix ".id" gives
      // ".../views/noble.id.html?host_id=5".
      return StringUtils.isNotEmpty(h5SvrUrl) && hostId >= 0 ? "${server_url}/views/noble.html?host_id=${host_id}".replace("${server_url}", h5SvrUrl).replace("${host_id}", String.valueOf(hostId)).replace(".html", getLanguageSuffix() + ".html") : "";
   }
}
