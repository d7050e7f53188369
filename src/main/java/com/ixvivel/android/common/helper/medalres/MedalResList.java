/*
 * Caches the medals of a MedalList with its version and can turn the cache back into a MedalList.
 * It answers lookups by id, by saved file name and by category. Every read and write of the list
 * goes through one private lock. The list getters return new lists that callers can iterate
 * without the lock, but the entries inside are shared with the cache.
 */
package com.ixvivel.android.common.helper.medalres;

import com.ixvivel.android.protocols.base.BaseEntity;
import com.ixvivel.android.protocols.entity.MedalList;

import java.util.ArrayList;
import java.util.List;

import tornevel.StringUtils;

public class MedalResList implements BaseEntity {

    public int version;
    public List<MedalResEntity> medalResEntityList;

    private final Object lock = new Object();

    public MedalResList() {
        resetDefault();
    }

    public void resetDefault() {
        synchronized (lock) {
            version = 0;
            if (medalResEntityList != null) {
                medalResEntityList.clear();
            } else {
                medalResEntityList = new ArrayList<>();
            }
        }
    }

    /**
     * Returns the first entry with this id, or null. Ids of zero or below are never looked up.
     */
    public MedalResEntity findMedal(int medalId) {
        synchronized (lock) {
            MedalResEntity medalResEntity = null;
            if (medalId > 0 && medalResEntityList != null && medalResEntityList.size() > 0) {
                for (MedalResEntity entity : medalResEntityList) {
                    if (medalId == entity.medal_id) {
                        medalResEntity = entity;
                        break;
                    }
                }
            }
            return medalResEntity;
        }
    }

    /**
     * Clears the cache first, then takes the new version and converts each bean in order, skipping
     * nulls. A null medalList throws after the reset, leaving an empty cache with version 0.
     */
    public void updateMedalList(MedalList medalList) {
        resetDefault();
        synchronized (lock) {
            version = medalList.version;
            if (medalResEntityList != null && medalList.models != null && medalList.models.size() > 0) {
                for (MedalList.MedalBean entity : medalList.models) {
                    MedalResEntity resEntity = MedalResEntity.from(entity);
                    if (resEntity != null) {
                        medalResEntityList.add(resEntity);
                    }
                }
            }
        }
    }

    /**
     * Builds a fresh MedalList under the lock, so version and models come from the same state. The
     * models list is never null, only empty when the cache is empty.
     */
    public MedalList toMedalList() {
        MedalList medalList = new MedalList();
        medalList.models = new ArrayList<>();
        synchronized (lock) {
            medalList.version = version;
            if (medalResEntityList != null) {
                for (MedalResEntity entity : medalResEntityList) {
                    if (entity != null) {
                        medalList.models.add(entity.toMedalBean());
                    }
                }
            }
        }
        return medalList;
    }


    /**
     * True when some cached medal's derived file name equals saveFileName, so a caller can tell
     * whether a stored picture file still belongs to a current medal. Each getSaveFileName call
     * may compute and store the md5 on first use, so this also fills those caches.
     */
    public boolean isActiveRes(String saveFileName) {
        synchronized (lock) {
            boolean _isActive = false;
            if (StringUtils.isNotEmpty(saveFileName)
                    && medalResEntityList != null
                    && medalResEntityList.size() > 0) {
                for (MedalResEntity res : medalResEntityList) {
                    if (saveFileName.equals(res.getSaveFileName())) {
                        _isActive = true;
                        break;
                    }
                }
            }
            return _isActive;
        }
    }

    /**
     * Returns a copy made under the lock, so adding to or removing from the result does not change
     * the cache.
     */
    public List<MedalResEntity> getMedalResEntityList() {
        List<MedalResEntity> medalResEntityList = new ArrayList<>();
        synchronized (lock) {
            medalResEntityList.addAll(this.medalResEntityList);
        }
        return medalResEntityList;
    }

    /**
     * Collects the medals whose category exactly equals medalCategory, and a null category yields
     * an empty list. Any exception during the scan is printed, and the medals collected so far are
     * returned.
     */
    public List<MedalResEntity> getMedalResEntityList(String medalCategory) {
        List<MedalResEntity> medalResEntityList = new ArrayList<>();
        synchronized (lock) {
            if (medalCategory != null && this.medalResEntityList != null && this.medalResEntityList.size() > 0) {
                try {
                    for (MedalResEntity medalResEntity : this.medalResEntityList) {
                        if (medalCategory.equals(medalResEntity.category)) {
                            medalResEntityList.add(medalResEntity);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return medalResEntityList;
    }

}
