/*
 * Caches the paster resources of a PasterList and answers lookups by id, by type and by stored
 * file name. All access to pasterResEntityList goes through one private lock. The update methods
 * replace the whole contents, either from beans or from ready-made entities. Unlike the medal and
 * light-up caches, it keeps no version.
 */
package com.ixvivel.android.common.helper.paster_res;

import com.ixvivel.android.protocols.base.BaseEntity;
import com.ixvivel.android.protocols.entity.PasterList;

import java.util.ArrayList;
import java.util.List;

public class PasterResList implements BaseEntity {
    public List<PasterResEntity> pasterResEntityList;
    private final Object lock = new Object();

    public PasterResList() {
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
     * Returns the first entry with this id, or null. Ids of zero or below return null at once.
     */
    public PasterResEntity findPaster(int pasterId) {
        synchronized (lock) {
            PasterResEntity pasterResEntity = null;
            if (pasterId > 0 && pasterResEntityList != null && pasterResEntityList.size() > 0) {
                for (PasterResEntity entity : pasterResEntityList) {
                    if (pasterId == entity.paste_id) {
                        pasterResEntity = entity;
                        break;
                    }
                }
            }
            return pasterResEntity;
        }
    }

    /**
     * Empties the cache and refills it from the beans in order, skipping null beans. A null list
     * or null models leaves the cache empty instead of throwing.
     */
    public void updatePasterList(PasterList pasterList) {
        resetDefault();
        synchronized (lock) {
            pasterResEntityList.clear();
            if (pasterResEntityList != null && pasterList != null && pasterList.models != null && pasterList.models.size() > 0) {
                for (PasterList.ModelsBean entity : pasterList.models) {
                    PasterResEntity resEntity = PasterResEntity.from(entity);
                    if (resEntity != null) {
                        pasterResEntityList.add(resEntity);
                    }
                }
            }
        }
    }
    /**
     * Adds the given entity objects themselves, so later changes to them show in the cache. Null
     * or empty input leaves the cache empty.
     */
    public void updatePasterList(List<PasterResEntity> pasterResEntities) {
        resetDefault();
        synchronized (lock) {
            pasterResEntityList.clear();
            if (pasterResEntityList != null && pasterResEntities != null && pasterResEntities.size() > 0) {
                pasterResEntityList.addAll(pasterResEntities);
            }
        }
    }


    /**
     * True when any cached paster's derived file name equals assetFileName. It calls isActiveRes
     * on each entry and stops at the first match.
     */
    public boolean isActiveRes(String assetFileName) {
        synchronized (lock) {
            boolean _isActive = false;
            if (pasterResEntityList != null
                    && pasterResEntityList.size() > 0) {
                for (PasterResEntity pasterResEntity : pasterResEntityList) {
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
     * Returns a shallow copy of every cached entry, with no filtering by status or type.
     */
    public List<PasterResEntity> getActivePasterResList() {
        synchronized (lock) {
            return pasterResEntityList != null ? new ArrayList<>(pasterResEntityList) : null;
        }
    }

    /**
     * Returns a new list of the entries whose type equals the argument, in cache order. The list
     * is empty when none match.
     */
    public List<PasterResEntity> getActivePasterResList(int type) {
        synchronized (lock) {
            List<PasterResEntity> resEntities = null;
            if (pasterResEntityList != null) {
                resEntities = new ArrayList<>();
                for (PasterResEntity entity : pasterResEntityList) {
                    if (entity.type == type) {
                        resEntities.add(entity);
                    }
                }
            }
            return resEntities;
        }
    }

    /**
     * Empties the cache in place without creating a new list, which after construction has the
     * same effect as resetDefault.
     */
    public void clear() {
        synchronized (lock) {
            if (pasterResEntityList != null) {
                pasterResEntityList.clear();
            }
        }
    }
}
