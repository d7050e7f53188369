/*
 * Item provider whose views are empty placeholders: each holder wraps a bare View set to GONE and
 * binding does nothing, so items of this kind take no room in the list.
 */
package tornevel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public final class EmptyPlaceholderAdapter extends ItemViewProvider {
	public static class EmptyPayload {}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
		View view = new View(parent.getContext());
		view.setVisibility(View.GONE);
		return new EmptyViewHolder(view);
	}

	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder holder, Object payload) {
		// this is an empty view holder.
	}

	public final class EmptyViewHolder extends RecyclerView.ViewHolder {
		EmptyViewHolder(View itemView) {
			super(itemView);
		}
	}
}
