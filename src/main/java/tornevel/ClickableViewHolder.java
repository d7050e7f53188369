/*
 * ViewHolder that makes itself the click and long-click handler of its item view. It forwards
 * clicks with the adapter position to an optional ItemClickListener.
 */
package tornevel;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ClickableViewHolder extends RecyclerView.ViewHolder implements  View.OnClickListener, View.OnLongClickListener {

    public interface ItemClickListener {
        void onItemClick(View v, int position);
    }

    private ItemClickListener listener;

    public ClickableViewHolder(View v, ItemClickListener listener) {
        super(v);

        // A null view is passed to super but gets no click handlers.
        if (v != null) {
            v.setOnClickListener(this);
            v.setOnLongClickListener(this);
        }
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onItemClick(v, getAdapterPosition());
        }
    }

    @Override
    public boolean onLongClick(View v) {
    	// Long clicks are always consumed and reported nowhere.
    	return true;
    }
}
