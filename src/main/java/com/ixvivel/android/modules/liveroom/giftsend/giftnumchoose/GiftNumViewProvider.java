/*
 * Shows each gift quantity option in a `RecyclerView` row and reports a tapped option to a
 * `SelectionListener`. The listener also holds the current selection, which is read back on every
 * bind to set the row's selected state. Each `ViewHolder` keeps the item it was last bound to, and
 * the click handler reads that item when the tap happens.
 */
package com.ixvivel.android.modules.liveroom.giftsend.giftnumchoose;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixvivel.android.protocols.entity.GiftList;
import com.ixvivel.sdk.R;

import tornevel.ItemViewProvider;

/**
 * 送礼面板礼物数目选择
 */

public final class GiftNumViewProvider extends ItemViewProvider {
    /**
     * May be null; the click handler and the selected-state check both test it before use.
     */
    SelectionListener listener;

    public GiftNumViewProvider(SelectionListener listener) {
        this.listener = listener;
    }


    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {
        View root = layoutInflater.inflate(R.layout.b1, parent, false);
        return new ViewHolder(root);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, Object item) {
        final ViewHolder holder = (ViewHolder) viewHolder;
        GiftList.ComboEffectInfo entity = (GiftList.ComboEffectInfo) item;
        // The holder keeps the latest bound item so that a recycled holder's click handler reports
        // the option it shows now, not one from an earlier bind.
        holder.comboInfo = entity;
        // Appending to an empty string turns the numeric quantity into text.
        holder.tvGiftNum.setText(holder.comboInfo.quantity + "");

        // A new listener is set on every bind and replaces the earlier one on this view.
        holder.tvGiftNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (listener != null) {
                    listener.setSelected(holder.comboInfo);
                }
            }
        });

        // Selection is recomputed on each bind, so a recycled row never keeps a stale highlight. A
        // row matches when `equals` on `ComboEffectInfo` is true against the listener's selection,
        // and a null selection clears every row.
        if (listener != null && listener.getSelected() != null && entity.equals(listener.getSelected())) {
            holder.tvGiftNum.setSelected(true);
        } else {
            holder.tvGiftNum.setSelected(false);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.a2i)
        TextView tvGiftNum;
        @Bind(R.id.vr)
        View root;

        GiftList.ComboEffectInfo comboInfo;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * The implementor owns the selected option; this provider only writes it on tap and reads it
     * during bind.
     */
    public interface SelectionListener {
        void setSelected(GiftList.ComboEffectInfo entity);

        GiftList.ComboEffectInfo getSelected();
    }
}
