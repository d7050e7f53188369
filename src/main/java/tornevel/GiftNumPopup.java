/*
 * Popup window that lists gift combo options in a RecyclerView and reports the user's pick.
 * setCombos fills both the combos list and the adapter's items, then preselects the first entry.
 * The row provider reads the current choice through getSelected. On a tap it updates the choice,
 * refreshes the rows, calls the listener and dismisses the popup. select changes the choice
 * without refreshing the rows.
 */
package tornevel;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.supportn.v7.widget.WrapLinearLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvivel.android.common.multitype.Items;
import com.ixvivel.android.modules.liveroom.giftsend.giftnumchoose.GiftNumViewProvider;
import com.ixvivel.android.protocols.entity.GiftList;
import com.ixvivel.sdk.R;

import java.util.ArrayList;
import java.util.List;

public final class GiftNumPopup extends PopupWindow {

    public static interface ComboSelectListener {
        void onSelected(GiftList.ComboEffectInfo info);
    }

    protected final int margin = 12;
    public final int[] location = new int[2];
    public Rect anchorRect = new Rect();
    public int gravity = Gravity.LEFT | Gravity.BOTTOM;

    private RecyclerView recyclerView;
    private ComboAdapter adapter;
    public Context context;
    public Items items;

    /**
     * Mirror of items, used for the membership check in select and for picking the default first
     * entry.
     */
    List<GiftList.ComboEffectInfo> combos = new ArrayList();
    public GiftList.ComboEffectInfo selectedCombo;
    public ComboSelectListener listener;

    public GiftNumPopup(Context context, int width, int height) {
        this.context = context;

        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setWidth(width);
        setHeight(height);
        // On older platform versions, PopupWindow dismisses on outside touches only when a
        // background is set, so a background is set here together with outside-touchable.
        setBackgroundDrawable(new BitmapDrawable());
        setContentView(LayoutInflater.from(this.context).inflate(R.layout.c_, null));

        recyclerView = (RecyclerView) getContentView().findViewById(R.id.a0k);

        recyclerView.setLayoutManager(new WrapLinearLayoutManager((byte) 0));
        items = new Items();
        adapter = new ComboAdapter(items);

        adapter.register(GiftList.ComboEffectInfo.class,
                new GiftNumViewProvider(new GiftNumViewProvider.SelectionListener() {
                    @Override
                    public void setSelected(GiftList.ComboEffectInfo info) {
                        // A tap is ignored while no listener is set, so the choice stays as it was
                        // and the popup stays open.
                        if (null != listener) {
                            selectedCombo = info;
                            adapter.notifyDataSetChanged();
                            listener.onSelected(info);
                            dismiss();
                        }
                    }

                    @Override
                    public GiftList.ComboEffectInfo getSelected() {
                        return selectedCombo;
                    }
                }));
        recyclerView.setAdapter(adapter);
    }

    public final void setCombos(List<GiftList.ComboEffectInfo> combos) {
        items.clear();
        this.combos.clear();
        // Null or empty input leaves both lists empty and keeps the previous selectedCombo;
        // otherwise the first combo becomes selected.
        if (combos != null && combos.size() != 0) {
            this.combos.addAll(combos);
            this.items.addAll(combos);
            this.selectedCombo = this.combos.get(0);
        }
        adapter.notifyDataSetChanged();
    }

    public final void clear() {
        if (combos == null || items == null) {
        } else {
            combos.clear();
            items.clear();
            adapter.notifyDataSetChanged();
            this.selectedCombo = null;
        }
    }

    /**
     * A null combo, or one not in the list, falls back to the first combo, so at least one combo
     * must be loaded.
     */
    public final void select(GiftList.ComboEffectInfo combo) {
        if (combo != null && combos.contains(combo)) {
            this.selectedCombo = combo;
            return;
        }
        this.selectedCombo = combos.get(0);
    }
}
