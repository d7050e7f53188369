/*
 * Has the same cache structure as PasterResList but holds StickerResEntity items. It keeps them
 * behind one private lock, refills them from a StickerList or from given entities, and answers
 * lookups by id, type and stored file name. File name checks accept either the full-picture name
 * or the thumbnail name of an entry.
 */
package com.ixvivel.android.common.helper.paster_res;

import com.ixvivel.android.protocols.base.BaseEntity;
import com.ixvivel.android.protocols.entity.StickerList;

import java.util.ArrayList;
import java.util.List;

public class StickerResList implements BaseEntity {
    /**
     * Holds the cached stickers. The constructor makes it non-null, and resetDefault reuses the
     * same list afterwards.
     */
    public List<StickerResEntity> pasterResEntityList;
    private final Object lock = new Object();

    public StickerResList() {
        resetDefault();
    }

    public void resetDefault() {
        synchronized (lock) {
            if (pasterResEntityList != null) {
                pasterResEntityList.clear();
            } else {
                pasterResEntityList = new ArrayList<>();
            }
        }
    }

    /**
     * Matches on sticker_id. Ids of zero or below return null without scanning.
     */
    public StickerResEntity findPaster(int pasterId) {
        synchronized (lock) {
            StickerResEntity pasterResEntity = null;
            if (pasterId > 0 && pasterResEntityList != null && pasterResEntityList.size() > 0) {
                for (StickerResEntity entity : pasterResEntityList) {
                    if (pasterId == entity.sticker_id) {
                        pasterResEntity = entity;
                        break;
                    }
                }
            }
            return pasterResEntity;
        }
    }

    /**
     * Empties the cache, then refills it from the beans in order, skipping null beans. A null list
     * or null models leaves the cache empty.
     */
    public void updatePasterList(StickerList pasterList) {
        resetDefault();
        synchronized (lock) {
            pasterResEntityList.clear();
            if (pasterResEntityList != null && pasterList != null && pasterList.models != null && pasterList.models.size() > 0) {
                for (StickerList.ModelsBean entity : pasterList.models) {
                    StickerResEntity resEntity = StickerResEntity.from(entity);
                    if (resEntity != null) {
                        pasterResEntityList.add(resEntity);
                    }
                }
            }
        }
    }
    /**
     * Stores the given entity objects directly, so edits to them are visible through the cache.
     */
    public void updatePasterList(List<StickerResEntity> pasterResEntities) {
        resetDefault();
        synchronized (lock) {
            pasterResEntityList.clear();
            if (pasterResEntityList != null && pasterResEntities != null && pasterResEntities.size() > 0) {
                pasterResEntityList.addAll(pasterResEntities);
            }
        }
    }


    /**
     * True if any cached sticker's full-picture or thumbnail file name equals assetFileName. An
     * empty or null name is false for every entry.
     */
    public boolean isActiveRes(String assetFileName) {
        synchronized (lock) {
            boolean _isActive = false;
            if (pasterResEntityList != null
                    && pasterResEntityList.size() > 0) {
                for (StickerResEntity pasterResEntity : pasterResEntityList) {
                    if (pasterResEntity.isActiveRes(assetFileName)) {
                        _isActive = true;
                        break;
                    }
                }
            }
            return _isActive;
        }
    }

    /**
     * Returns a shallow copy of all cached stickers, with no status or type filtering.
     */
    public List<StickerResEntity> getActivePasterResList() {
        synchronized (lock) {
            return pasterResEntityList != null ? new ArrayList<>(pasterResEntityList) : null;
        }
    }


    /**
     * Returns the entries whose type equals the argument, in cache order, or an empty list when
     * none match.
     */
    public List<StickerResEntity> getActivePasterResList(int type) {
        synchronized (lock) {
            List<StickerResEntity> resEntities = null;
            if (pasterResEntityList != null) {
                resEntities = new ArrayList<>();
                for (StickerResEntity entity : pasterResEntityList) {
                    if (entity.type == type) {
                        resEntities.add(entity);
                    }
                }
            }
            return resEntities;
        }
    }

    /**
     * Clears in place, keeping the same list object that resetDefault also reuses.
     */
    public void clear() {
        synchronized (lock) {
            if (pasterResEntityList != null) {
                pasterResEntityList.clear();
            }
        }
    }
}
