/*
 * Pairs an enter-room message with its VIP enter config, which starts null, and a status that
 * starts at 1.
 */
package tornevel;

import com.ixvivel.android.protocols.entity.VipEnterRoomConfigList;

/**
 * Holder for the VIP-enter-room message
 */
public final class VipEnterHolder {
    public EnterRoomMessage info;
    public VipEnterRoomConfigList.VipEnterRoomConfigEntity config;
    public int status = 1;

    public VipEnterHolder(EnterRoomMessage info) {
        this.info = info;
    }
}
