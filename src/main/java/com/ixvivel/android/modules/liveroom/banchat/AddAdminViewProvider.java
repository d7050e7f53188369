/*
 * Supplies list rows for adding an admin. onCreateViewHolder inflates the row layout without
 * attaching it to the parent and wraps it in a ViewHolder. The ViewHolder's edit field and text
 * view are filled in by ButterKnife in its constructor.
 */
package com.ixvivel.android.modules.liveroom.banchat;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixvivel.sdk.R;

import tornevel.ItemViewProvider;

public final class AddAdminViewProvider extends ItemViewProvider {

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.by, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {

    }

    /**
     * Its bound fields must stay non-private, because the view binder assigns them directly.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.g4)
        public EditText managerEt;

        @Bind(R.id.a1y)
        public TextView addTv;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
