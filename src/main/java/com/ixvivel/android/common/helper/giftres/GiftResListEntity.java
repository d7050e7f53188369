/*
 * Keeps the current gift catalog as five lists (regular gifts, danmu, pack items, face gifts and
 * per-country display settings) plus a version. updateGiftList clears all the lists and refills
 * them from a GiftList. The query methods then filter into new ArrayLists under one shared lock.
 * Active regular gifts for a country come from the display settings' mark beans, not from the
 * entities' own active flags. getGiftListForWeex turns these selections back into a GiftList.
 */
package com.ixvivel.android.common.helper.giftres;

import com.ixvivel.android.protocols.base.BaseEntity;
import com.ixvivel.android.protocols.entity.GiftList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import tornevel.GuestSession;
import tornevel.StringUtils;

public class GiftResListEntity implements BaseEntity {

    public List<GiftResEntity> giftResEntityList;
    public List<GiftResEntity> danmuEntityList;
    public List<GiftResEntity> packResEntityList;
    public List<GiftResEntity> faceGiftResEntityList;
    /**
     * Per-country display settings, read by getGiftMarkBeans to pick which gifts to offer.
     */
    public List<GiftList.GiftDisplayEntity> giftDisplayList;

    /**
     * Catalog version from the last update; resetDefaultGift sets it back to 0.
     */
    public int version;
    /**
     * Guards all list access. Java monitors are reentrant, so locked methods can call findGift and
     * each other.
     */
    private final Object lock = new Object();

    public GiftResListEntity() {
        resetDefaultGift();
    }

    /**
     * Existing lists are cleared in place rather than replaced, so a list a caller took from a
     * public field is emptied too. Afterwards every list field is non-null.
     */
    public void resetDefaultGift() {
        synchronized (lock) {
            this.version = 0;
            if (giftResEntityList != null) {
                giftResEntityList.clear();
            } else {
                giftResEntityList = new ArrayList<>();
            }

            if (danmuEntityList != null) {
                danmuEntityList.clear();
            } else {
                danmuEntityList = new ArrayList<>();
            }

            if (packResEntityList != null) {
                packResEntityList.clear();
            } else {
                packResEntityList = new ArrayList<>();
            }

            if (faceGiftResEntityList != null) {
                faceGiftResEntityList.clear();
            } else {
                faceGiftResEntityList = new ArrayList<>();
            }

            if (giftDisplayList != null) {
                giftDisplayList.clear();
            } else {
                giftDisplayList = new ArrayList<>();
            }
        }
    }
    /**
     * Searches regular gifts, then pack items, then face gifts, and returns the first match or
     * null. Danmu entries are not searched.
     */
    public GiftResEntity findGift(int giftId) {
        synchronized (lock) {
            GiftResEntity giftResEntity = null;

            if (giftResEntityList != null) {
                for (GiftResEntity resEntity : giftResEntityList) {
                    if (resEntity.giftId == giftId) {
                        giftResEntity = resEntity;
                        break;
                    }
                }
            }

            if (giftResEntity == null && packResEntityList != null) {
                for (GiftResEntity resEntity : packResEntityList) {
                    if (resEntity.giftId == giftId) {
                        giftResEntity = resEntity;
                        break;
                    }
                }
            }

            if (giftResEntity == null && faceGiftResEntityList != null) {
                for (GiftResEntity resEntity : faceGiftResEntityList) {
                    if (resEntity.giftId == giftId) {
                        giftResEntity = resEntity;
                        break;
                    }
                }
            }

            return giftResEntity;
        }
    }

    public ArrayList<GiftResEntity> getActiveGiftList(String countryCode) {
        synchronized (lock) {
            ArrayList<GiftResEntity> activeGiftList = new ArrayList<>();
            // Entries follow the order of the chosen mark list, and findGift may return a pack or
            // face gift as well.
            List<GiftList.GiftMarkBean> markBeanList = getGiftMarkBeans(countryCode);

            if (markBeanList != null && markBeanList.size() > 0) {
                for (GiftList.GiftMarkBean markBean : markBeanList) {
                    if (markBean != null) {
                        GiftResEntity resEntity = findGift(markBean.gift_id);
                        // contains uses GiftResEntity equality by id, so a gift listed twice is
                        // added once, at its first mark.
                        boolean exists = activeGiftList.contains(resEntity);
                        if (resEntity != null && resEntity.isSupportEffect() && !exists) {
                            // Overwrites the shared entity in place, so the mark's name, type and
                            // icon stay on it for later lookups too.
                            resetValue(resEntity, markBean);
                            activeGiftList.add(resEntity);
                        }
                    }
                }
            }
            return activeGiftList;
        }
    }

    private void resetValue(GiftResEntity resEntity, GiftList.GiftMarkBean markBean) {
        if (resEntity == null || markBean == null) return;

        // The name is replaced only when the mark gives one; mark type and icon are always copied.
        if (StringUtils.isNotEmpty(markBean.name))
            resEntity.giftName = markBean.name;
        resEntity.markType = markBean.mark_type;
        resEntity.markIcon = markBean.mark_icon;
    }

    /**
     * Not locked itself; every caller in this class already holds the lock.
     */
    private List<GiftList.GiftMarkBean> getGiftMarkBeans(String countryCode) {
        // A blank country code falls back to the entry whose country is default.
        countryCode = StringUtils.isEmpty(countryCode) ? "default" : countryCode;
        List<GiftList.GiftMarkBean> result = null;

        if (giftDisplayList != null && giftDisplayList.size() > 0) {
            GiftList.GiftDisplayEntity defaultDisplay = null;
            GiftList.GiftDisplayEntity displayEntity = null;
            // Stops at the first exact country match. A default entry is remembered only if it
            // comes before that match, which matters only when there is no match.
            for (int i = 0, size = giftDisplayList.size(); i < size; i++) {
                GiftList.GiftDisplayEntity display = giftDisplayList.get(i);
                if (countryCode.equalsIgnoreCase(display.country)) {
                    displayEntity = display;
                    break;
                }

                if ("default".equalsIgnoreCase(display.country)) {
                    defaultDisplay = display;
                }
            }

            if (displayEntity == null) displayEntity = defaultDisplay;

            // Fallback order is exact country, then default, then the first entry.
            if (displayEntity == null) displayEntity = giftDisplayList.get(0);

            if (displayEntity != null) {
                long currentTime = GuestSession.currentServerTime();

                // The holiday list applies only strictly inside the window. With start 100 and end
                // 200, a time of 100 or 200 gives the default list, while 150 gives the holiday
                // list.
                if (currentTime <= displayEntity.holiday_start_date ||
                        currentTime >= displayEntity.holiday_end_date) {
                    result = displayEntity.default_list;
                } else {
                    result = displayEntity.holiday_list;
                }
            }
        }

        return result;
    }

    public ArrayList<GiftResEntity> getActiveDanmuList() {
        synchronized (lock) {
            ArrayList<GiftResEntity> activeDanmuList = new ArrayList<>();
            if (danmuEntityList != null) {
                Iterator<GiftResEntity> iterator = danmuEntityList.iterator();
                while (iterator.hasNext()) {
                    GiftResEntity resEntity = iterator.next();
                    // Only danmu whose bean status was 10 are returned.
                    if (resEntity.active) {
                        activeDanmuList.add(resEntity);
                    }
                }
            }
            return activeDanmuList;
        }
    }

    public ArrayList<GiftResEntity> getActivePackList() {
        synchronized (lock) {
            ArrayList<GiftResEntity> activePackList = new ArrayList<>();
            if (packResEntityList != null) {
                for (GiftResEntity packRes : packResEntityList) {
                    // Pack items must be active and pass isSupportEffect.
                    if (packRes.active && packRes.isSupportEffect()) {
                        activePackList.add(packRes);
                    }
                }
            }
            return activePackList;
        }
    }

    public void updateGiftList(GiftList giftList) {
        if (giftList == null) return;

        // Clears old entries first, so the new catalog never mixes with the previous one. This
        // takes the lock separately, before the fill below.
        resetDefaultGift();

        synchronized (lock) {
            // The version is taken even when every list in giftList is null or empty.
            this.version = giftList.gift_version;
            if (this.giftResEntityList != null && giftList.models != null && giftList.models.size() > 0) {
                GiftResEntity giftRes;
                for (GiftList.GiftBean bean : giftList.models) {
                    // Null beans are skipped; each other bean becomes a new entity through
                    // GiftResEntity.from.
                    if (bean == null) continue;
                    giftRes = GiftResEntity.from(bean);
                    this.giftResEntityList.add(giftRes);
                }
            }

            if (this.danmuEntityList != null && giftList.danmu != null && giftList.danmu.size() > 0) {
                GiftResEntity danmuRes;
                for (GiftList.GiftBean bean : giftList.danmu) {
                    if (bean == null) continue;
                    danmuRes = GiftResEntity.from(bean);
                    this.danmuEntityList.add(danmuRes);
                }
            }

            if (this.packResEntityList != null && giftList.pack != null && giftList.pack.size() > 0) {
                GiftResEntity packRes;
                for (GiftList.GiftBean bean : giftList.pack) {
                    if (bean == null) continue;
                    packRes = GiftResEntity.from(bean);
                    this.packResEntityList.add(packRes);
                }
            }

            if (this.faceGiftResEntityList != null && giftList.face_gifts != null && giftList.face_gifts.size() > 0) {
                GiftResEntity faceGiftRes;
                for (GiftList.GiftBean bean : giftList.face_gifts) {
                    if (bean == null) continue;
                    faceGiftRes = GiftResEntity.from(bean);
                    this.faceGiftResEntityList.add(faceGiftRes);
                }
            }

            if (this.giftDisplayList != null && giftList.gift_display_list != null && giftList.gift_display_list.size() > 0) {
                for (GiftList.GiftDisplayEntity entity : giftList.gift_display_list) {
                    if (entity == null) continue;
                    giftDisplayList.add(entity);
                }
            }
        }
    }

    /**
     * Models hold only the active gifts for countryCode, while danmu and pack carry every entry
     * regardless of the active flag. Face gifts and display settings are not included.
     */
    public GiftList getGiftListForWeex(String countryCode) {
        GiftList giftListForWeex = new GiftList();
        giftListForWeex.models = new ArrayList<>();
        giftListForWeex.pack = new ArrayList<>();
        giftListForWeex.danmu = new ArrayList<>();

        synchronized (lock) {
            giftListForWeex.gift_version = this.version;
            // Calls the locked getActiveGiftList from inside the lock, which the reentrant monitor
            // allows.
            ArrayList<GiftResEntity> activeGiftList = getActiveGiftList(countryCode);
            GiftList.GiftBean bean;
            if (activeGiftList != null) {
                for (GiftResEntity resEntity : activeGiftList) {
                    if (resEntity == null) continue;
                    bean = resEntity.toGiftBean();
                    giftListForWeex.models.add(bean);
                }
            }

            if (danmuEntityList != null) {
                for (GiftResEntity giftRes : danmuEntityList) {
                    if (giftRes == null) continue;
                    bean = giftRes.toGiftBean();
                    giftListForWeex.danmu.add(bean);
                }
            }

            if (packResEntityList != null) {
                for (GiftResEntity giftPack : packResEntityList) {
                    if (giftPack == null) continue;
                    bean = giftPack.toGiftBean();
                    giftListForWeex.pack.add(bean);
                }
            }
        }

        return giftListForWeex;
    }

    /**
     * resPath is compared as a bare .svga file name against active regular gifts, then active pack
     * items, and the first hit ends the search. Each list is copied under its own lock call.
     */
    public boolean isActiveRes(String resPath) {
        boolean isActiveRes = false;

        ArrayList<GiftResEntity> activeGiftList = getAllActiveGiftList();
        if (!isActiveRes && activeGiftList != null && activeGiftList.size() > 0) {
            for (GiftResEntity resEntity : activeGiftList) {
                if (resEntity.isActiveRes(resPath)) {
                    isActiveRes = true;
                    break;
                }
            }
        }

        ArrayList<GiftResEntity> activePackList = getActivePackList();
        if (!isActiveRes && activePackList != null && activePackList.size() > 0) {
            for (GiftResEntity resEntity : activePackList) {
                if (resEntity.isActiveRes(resPath)) {
                    isActiveRes = true;
                    break;
                }
            }
        }

        return isActiveRes;
    }

    /**
     * Unlike getActiveGiftList, this uses each entity's own active flag and ignores the country
     * display settings.
     */
    public ArrayList<GiftResEntity> getAllActiveGiftList() {
        synchronized (lock) {
            ArrayList<GiftResEntity> activeGiftList = new ArrayList<>();
            if (giftResEntityList != null) {
                for (GiftResEntity resEntity : giftResEntityList) {
                    if (resEntity.active && resEntity.isSupportEffect()) {
                        activeGiftList.add(resEntity);
                    }
                }
            }
            return activeGiftList;
        }
    }
}
