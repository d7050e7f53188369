/*
 * Shows a list of plain strings in a RecyclerView, one inflated row per string, with the string's
 * text put into tvSearch. replaceItems copies a new list into the adapter and redraws every row
 * through notifyDataSetChanged. onBindViewHolder then reads the string by position. Each holder
 * made in onCreateViewHolder sends row taps, with the tapped position, to the listener held on the
 * adapter when the tap happens, so a listener set after rows exist still gets clicks.
 */
package com.ixvivel.android.modules.main.search.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixvivel.sdk.R;

import java.util.ArrayList;
import java.util.List;

import tornevel.ClickableViewHolder;

public final class SearchHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    ClickableViewHolder.ItemClickListener listener;

    private Activity activity;
    private LayoutInflater inflater;
    /**
     * The adapter's own list; replaceItems copies entries into it and never keeps the caller's
     * list object.
     */
    private ArrayList<String> items= new ArrayList();

    public SearchHistoryAdapter(Activity activity) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        View view = inflater.inflate(R.layout.fl, viewGroup, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        String item = items.get(position);
        viewHolder.tvSearch.setText(item);

    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    public final void setOnItemClickListener(ClickableViewHolder.ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Clearing first means a null argument leaves the list empty: replacing 5 strings with null
     * gives getItemCount 0 and a full redraw.
     */
    public final void replaceItems(List<String> languageTag) {
        items.clear();
        if(languageTag!=null) {
            items.addAll(languageTag);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, not a copy, so the caller sees every later replaceItems
     * change.
     */
    public final ArrayList<String> getItems() {
        return items;
    }

    public class ViewHolder extends ClickableViewHolder {

        @Bind(R.id.a3z)
        TextView tvSearch;

        /**
         * The superclass gets the listener value held at construction, while the click handler
         * below reads the adapter field again on each tap.
         */
        public ViewHolder(final View view) {
            super(view, listener);
            ButterKnife.bind(this, view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    if (listener != null) {
                        // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the row's
                        // removal is pending, and that value is passed on as is.
                        listener.onItemClick(view, getAdapterPosition());
                    }
                }
            });
        }
    }
}
