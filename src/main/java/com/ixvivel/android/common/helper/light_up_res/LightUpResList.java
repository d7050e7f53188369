/*
 * Caches the light-up resources received in a LightUpList, together with that list's version, and
 * answers lookups by id and status. updateLightList replaces the whole cache, and every query
 * reads it while holding the same private lock. Entries whose status equals 10 are the ones
 * reported as usable. getActiveLightUpRes additionally requires a non-empty picture.
 */
package com.ixvivel.android.common.helper.light_up_res;

import com.ixvivel.android.protocols.base.BaseEntity;
import com.ixvivel.android.protocols.entity.LightUpList;

import java.util.ArrayList;
import java.util.List;

import tornevel.StringUtils;

public class LightUpResList implements BaseEntity {

    public int version;
    public List<LightUpResEntity> resEntityList;

    /**
     * Every method that reads or changes version or resEntityList does so while holding this
     * object.
     */
    private final Object lock = new Object();

    public LightUpResList() {
        resetDefault();
    }

    /**
     * Reuses the existing list when there is one, so a reference taken earlier from the public
     * field is emptied too. The constructor calls this so that resEntityList is never null
     * afterwards.
     */
    public void resetDefault() {
        synchronized (lock) {
            version = 0;
            if (resEntityList != null) {
                resEntityList.clear();
            } else {
                resEntityList = new ArrayList<>();
            }
        }
    }

    /**
     * Returns the first entry with a matching id, whatever its status. Ids of zero or below give
     * null without scanning. isSupportLightUpEntity builds on this, while isSupportLightUp also
     * requires status 10.
     */
    public LightUpResEntity findLightUpEntity(int lightUpId) {
        synchronized (lock) {
            LightUpResEntity _lightUpResEntity = null;
            if (lightUpId > 0 && resEntityList != null && resEntityList.size() > 0) {
                for (LightUpResEntity entity : resEntityList) {
                    if (lightUpId == entity.light_up_id) {
                        _lightUpResEntity = entity;
                        break;
                    }
                }
            }
            return _lightUpResEntity;
        }
    }

    public boolean isSupportLightUpEntity(int lightUpId) {
        return (findLightUpEntity(lightUpId) != null);
    }

    /**
     * Resets first, then copies the version and converts each bean in order, dropping null beans.
     * A null lightUpList throws NullPointerException after the cache has already been reset to
     * empty with version 0.
     */
    public void updateLightList(LightUpList lightUpList) {
        resetDefault();
        synchronized (lock) {
            version = lightUpList.version;
            if (resEntityList != null && lightUpList.models != null && lightUpList.models.size() > 0) {
                for (LightUpList.LightUpBean entity : lightUpList.models) {
                    LightUpResEntity resEntity = LightUpResEntity.from(entity);
                    if (resEntity != null) {
                        resEntityList.add(resEntity);
                    }
                }
            }
        }
    }


    /**
     * Returns a new list of the entries with status 10 and a non-empty pic, or null when the cache
     * is empty. A non-empty cache with no matching entry gives an empty list rather than null. The
     * entry objects themselves are shared with the cache.
     */
    public List<LightUpResEntity> getActiveLightUpRes() {
        synchronized (lock) {
            List<LightUpResEntity> _resEntities = null;
            if (resEntityList != null && resEntityList.size() > 0) {
                _resEntities = new ArrayList<>();
                for (LightUpResEntity entity : resEntityList) {
                    if (entity != null
                            && entity.status == 10
                            && StringUtils.isNotEmpty(entity.pic)) {
                        _resEntities.add(entity);
                    }
                }
            }
            return _resEntities;
        }
    }

    /**
     * Gives the pic of the first entry with this id and status 10, or null. It does not check that
     * pic is non-empty, and it compares any id, including 0.
     */
    public String getLightUpPictureUrl(int lightUpId) {
        synchronized (lock) {
            String pic_url = null;
            if (resEntityList != null && resEntityList.size() > 0) {
                for (LightUpResEntity entity : resEntityList) {
                    if (entity != null
                            && entity.light_up_id == lightUpId
                            && entity.status == 10) {
                        pic_url = entity.pic;
                        break;
                    }
                }
            }
            return pic_url;
        }
    }

    /**
     * Uses the same match as getLightUpPictureUrl (same id and status 10) but only reports whether
     * such an entry exists.
     */
    public boolean isSupportLightUp(int lightUpId) {
        synchronized (lock) {
            boolean _isSupport = false;
            if (resEntityList != null && resEntityList.size() > 0) {
                for (LightUpResEntity entity : resEntityList) {
                    if (entity != null
                            && entity.light_up_id == lightUpId
                            && entity.status == 10) {
                        _isSupport = true;
                        break;
                    }
                }
            }
            return _isSupport;
        }
    }

}
