/*
 * Holds one combo-effect entry for a gift list: the sender's avatar and nickname, several
 * counters, a percentage gain, and a type code that chooses which counter is shown.
 */
package tornevel;

import com.ixvivel.android.protocols.entity.GiftList;

import java.util.List;

public final class ComboEffectEntry {
    public static final int TYPE_COMBO_INFINITE = 0;
    public static final int TYPE_COMBO_HIT_PERCENT = 1;
    public static final int TYPE_COMBO_HIT = 2;

    public  int type;
    public  String avatarUrl;
    public  String nickname;
    public  int totalCount;
    public  double percentGain;
    public  int comboCount;
    public List<GiftList.ComboEffectInfo> effects;
    public int level;
    public int quantity;
    public int extraCount;
    public int sortOrder;

    /**
     * An entry whose quantity and extraCount are both zero or negative reports no effects.
     */
    public final boolean hasEffects() {
        return (this.quantity > 0) || (this.extraCount > 0);
    }

    /**
     * Equality ignores avatar, nickname, totals and the effects list. For any object that is not
     * an entry, it falls back to Object.equals, which is identity.
     */
    @Override
    public final boolean equals(Object o) {
        if ((o != null) && ((o instanceof ComboEffectEntry))) {
            ComboEffectEntry another = (ComboEffectEntry) o;
            return (this.type == another.type) && (this.quantity == another.quantity) && (
                (this.comboCount == another.comboCount) && (this.extraCount == another.extraCount));
        }
        return super.equals(o);
    }
}
