/*
 * Process-wide holder of gift beans whose fields override display data on gift entities looked up
 * through GiftResManager. getEffectGifts merges entities matched by the beans with the active gift
 * list and drops face gifts. getGiftById looks up one entity and applies its matching bean, if
 * any. All lookups go through GiftResManager.getGiftById, which may itself start a list request or
 * an SVGA download.
 */
package tornevel;

import com.ixvivel.android.common.helper.giftres.GiftResEntity;
import com.ixvivel.android.protocols.entity.GiftList.GiftBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class GiftListManager {
    /**
     * Each bean's gift_id selects an entity, and its name and mark fields are copied onto that
     * entity.
     */
    public List<GiftBean> giftBeans;

    /**
     * Cleared together with giftBeans by clear().
     */
    public List<Integer> giftIds;

    private GiftListManager() {
        giftBeans = new ArrayList<>();
        giftIds = new ArrayList<>();
    }

    public static final class InstanceHolder {
        private static final GiftListManager INSTANCE = new GiftListManager();

        public static GiftListManager getInstance() {
            return INSTANCE;
        }
    }

    public void clear() {
        giftBeans.clear();
        giftIds.clear();
    }

    public ArrayList<GiftResEntity> getEffectGifts(String onlyContainPackName) {
        ArrayList<GiftResEntity> entities = new ArrayList<>();
        if (giftBeans.size() > 0) {
            for (GiftBean bean : giftBeans) {
                // A missing id makes GiftResManager queue a list request. A found id makes it
                // ensure the SVGA file is downloaded.
                GiftResEntity entity = GiftResManager.InstanceHolder.getInstance().getGiftById(bean.gift_id);
                // Only entities that support effects are taken. contains() keeps the same entity
                // from being added twice when two beans share an id.
                if (entity != null && entity.isSupportEffect() && !entities.contains(entity)) {
                    applyBeanInfo(entity, bean);
                    entities.add(entity);
                }
            }
        }

        GiftResManager mgr = GiftResManager.InstanceHolder.getInstance();
        // Gifts from the active list are added without the bean overrides.
        ArrayList<GiftResEntity> activeGifts = mgr.giftList != null
                ? mgr.giftList.getActiveGiftList(onlyContainPackName) : null;
        if (activeGifts != null) {
            entities.addAll(activeGifts);
        }
        // Face gifts are removed from both sources after they are merged.
        for (Iterator<GiftResEntity> iterator = entities.iterator(); iterator.hasNext(); ) {
            GiftResEntity entity = iterator.next();
            if (entity != null && entity.isFaceGift()) {
                iterator.remove();
            }
        }
        return entities;
    }

    public GiftResEntity getGiftById(int giftId) {
        GiftResEntity res = GiftResManager.InstanceHolder.getInstance().getGiftById(giftId);
        GiftBean targetBean = null;
        // The first bean with a matching id wins. With no match, applyBeanInfo does nothing and
        // the entity is returned as GiftResManager gave it, which may be null.
        if (giftBeans.size() > 0) {
            for (GiftBean bean : giftBeans) {
                if (bean != null && bean.gift_id == giftId) {
                    targetBean = bean;
                    break;
                }
            }
        }

        // update gift bean info
        applyBeanInfo(res, targetBean);
        return res;
    }

    /**
     * Writes into the given entity object itself. The name is replaced only when the bean's name
     * is non-empty, but the four mark fields are always copied, even when they are empty.
     */
    private static void applyBeanInfo(GiftResEntity resEntity, GiftBean bean) {
        if (resEntity != null && bean != null) {
            if (StringUtils.isNotEmpty(bean.name)) {
                resEntity.giftName = bean.name;
            }
            resEntity.markType = bean.mark_type;
            resEntity.markIcon = bean.mark_icon;
            resEntity.mark_effect_start = bean.mark_effect_start;
            resEntity.mark_effect_end = bean.mark_effect_end;
        }
    }
}
