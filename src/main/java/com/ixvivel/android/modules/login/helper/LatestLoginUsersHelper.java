/*
 * Remembers the phone numbers that logged in successfully, grouped by country code, newest first,
 * with the oldest entry dropped whenever a country's list grows past three. A static in-memory
 * list mirrors the JSON stored under one preference key. getLoginInfoList loads that list on first
 * use and returns the live list for one country. saveLoginInfo stores the single latest login
 * under a separate key, then cacheLoginInfo updates the matching country group and rewrites every
 * group as JSON.
 */
package com.ixvivel.android.modules.login.helper;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvivel.android.protocols.base.BaseEntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import tornevel.SpHelper;
import tornevel.StringUtils;

/**
 * 有效登录信息记录
 * */
public final class LatestLoginUsersHelper {

    public static class LastLoginInfo implements BaseEntity {
        public String countryCode;
        public String countryName;
        public String phoneNumber;

        public LastLoginInfo(String countryCode, String countryName, String phoneNumber) {
            this.countryCode = countryCode;
            this.countryName = countryName;
            this.phoneNumber = phoneNumber;
        }
    }

    /**
     * Null means not loaded yet; after loadAllInfos runs it stays non-null, even when the stored
     * text is empty or fails to parse, so it is never reloaded from preferences.
     */
    private static List<AllLastLoginInfo> allLoginInfos;

    public static class AllLastLoginInfo implements BaseEntity {
        public String countryCode;
        public List<LastLoginInfo> loginInfoList;
    }

    /**
     * 获取当前区域的最后几次登录信息
     * */
    public static List<LastLoginInfo> getLoginInfoList(Context context, String currentCountryCode) {
        // Lazy load on first access, which also makes allLoginInfos non-null for cacheLoginInfo.
        if (allLoginInfos == null) {
            loadAllInfos(context);
        }
        if (StringUtils.isNotEmpty(currentCountryCode)
                && allLoginInfos != null
                && allLoginInfos.size() > 0) {
            for (AllLastLoginInfo lastInfo : allLoginInfos) {
                if (lastInfo != null && currentCountryCode.equals(lastInfo.countryCode)) {
                    // Returns the cached list itself, so changes made by a caller also change what
                    // the next save writes.
                    return lastInfo.loginInfoList;
                }
            }
        }
        // Null covers an empty country code and a country with no recorded logins.
        return null;
    }

    /**
     * 记录本次登录成功的手机号及区域信息
     * */
    public static void saveLoginInfo(Context context, String countryCode, String countryName, String phoneNumber) {
        // Input with any empty field is dropped silently, and neither preference key is written.
        if (StringUtils.isNotEmpty(countryCode)
                && StringUtils.isNotEmpty(countryName)
                && StringUtils.isNotEmpty(phoneNumber)) {
            LastLoginInfo info = new LastLoginInfo(countryCode, countryName, phoneNumber);
            try {
                // This key holds only the most recent login; a failure here is printed, and the
                // grouped cache below is still updated.
                SpHelper.putPreference(context,
                        "LAST_SUCCESS_LOGIN_INFO",
                        new Gson().toJson(info));
            } catch (Exception e) {
                e.printStackTrace();
            }

            cacheLoginInfo(context, info);
        }
    }

    /**
     * 加载记录的登录信息
     * */
    private static void loadAllInfos(Context context) {
        if (allLoginInfos == null) {
            allLoginInfos = new ArrayList<>();
            // A missing key yields the default empty string, which skips parsing and leaves the
            // cache empty.
            String savedLoginInfo = (String) SpHelper.getPreference(context,
                    "ALL_SUCCESS_LOGININFO_LIST", "");
            if (StringUtils.isNotEmpty(savedLoginInfo)) {
                try {
                    List<AllLastLoginInfo> list = new Gson().fromJson(savedLoginInfo,
                                    new TypeToken<List<AllLastLoginInfo>>(){}.getType());
                    // If parsing throws, the cache stays empty, so the next save overwrites the
                    // stored data with only the new entry.
                    allLoginInfos.addAll(list);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 保存记录
     * */
    private static void cacheLoginInfo(Context context, LastLoginInfo thisLoginInfo) {
        // This call also triggers loadAllInfos, so allLoginInfos is non-null when a new group is
        // added below.
        List<LastLoginInfo> listCurrent = getLoginInfoList(context, thisLoginInfo.countryCode);
            //本次登录，对应地区没有登录记录，则新建一个
        if (listCurrent == null) {
            listCurrent = new ArrayList<>();
            listCurrent.add(thisLoginInfo);
            AllLastLoginInfo info = new AllLastLoginInfo();
            info.countryCode = thisLoginInfo.countryCode;
            info.loginInfoList = listCurrent;
            allLoginInfos.add(info);
        }
        else {
                //已有登录数据
            Iterator<LastLoginInfo> it = listCurrent.iterator();
            while (it.hasNext()) {
                LastLoginInfo info = it.next();
                    //发现了一致的电话号，移除旧的登录信息记录
                if (StringUtils.isNotEmpty(thisLoginInfo.phoneNumber)
                        && thisLoginInfo.phoneNumber.equals(info.phoneNumber)) {
                    // Removing a matching number moves a returning user to the front instead of
                    // duplicating them; for example, [A,B,C] with B logging in becomes [A,C], then
                    // [B,A,C] after the insert.
                    it.remove();
                }
            }
                //将本次登录记录插到最前面
            listCurrent.add(0, thisLoginInfo);

                //最后留下的纪录个数不多于 3 个
            int maxItemCount = 3;
            if (listCurrent.size() > maxItemCount) {
                // Only one entry is removed, which is enough because each call adds at most one;
                // for example, [A,B,C] with D logging in becomes [D,A,B,C], then [D,A,B].
                listCurrent.remove(listCurrent.size() - 1);
            }
        }

        try {
            // The whole list, covering every country, is rewritten on each save.
            SpHelper.putPreference(context,
                    "ALL_SUCCESS_LOGININFO_LIST",
                    new Gson().toJson(allLoginInfos));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
