/*
 * RecyclerView adapter over an ArrayList, where the subclass binds items and names a single item
 * layout through ItemBinder. Each holder wraps a ViewHolderHelper that inflates that layout, and
 * the layout id doubles as the view type. With prepend set, new batches go to the front in their
 * own order. Item clicks report the adapter position to itemClickListener.
 */
package tornevel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * @param <T> 对应的Item 数据类型
 */
public abstract class BaseListAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemBinder<T> {
    protected final Context context;
    protected ArrayList<T> items = new ArrayList<>();
    protected boolean prepend;

    private BaseListAdapter(Context context, byte unused) {
        this.context = context;
        prepend = false;
    }

    public BaseListAdapter(Context context) {
        this(context, (byte) 0);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType here is the layout id returned by getItemViewType, so the helper inflates that
        // layout.
        ViewHolderHelper helper = new ViewHolderHelper(context, parent, viewType);
        return new ItemHolder(helper.itemView, helper);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemHolder itemHolder = (ItemHolder) holder;
        // The item is stored as the helper's tag before bind runs.
        itemHolder.helper.tag = getItem(position);
        bind(itemHolder.helper, getItem(position), position);
    }

    @Override
    public final int getItemViewType(int position) {
        getItem(position);
        // Every position maps to the same view type, the subclass's item layout id.
        return getItemLayoutId();
    }

    public final T getItem(int position) {
        // An out-of-range position gives null rather than throwing.
        if (position < 0 || position >= items.size()) return null;
        return items.get(position);
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final long getItemId(int position) {
        // Ids are just positions, so they move when items are inserted at the front.
        return position;
    }

    public OnItemClickListener itemClickListener;
    OnItemLongClickListener itemLongClickListener;


    public final class ItemHolder
            extends RecyclerView.ViewHolder {
        public ViewHolderHelper helper;

        public ItemHolder(View itemView, ViewHolderHelper helper) {
            super(itemView);
            this.helper = helper;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the holder
                        // is being removed, and the listener receives it as is.
                        itemClickListener.onItemClick(getAdapterPosition());
                    }
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Consumes the long click only when itemLongClickListener is set; that
                    // listener interface declares no callback.
                    return itemLongClickListener != null;
                }
            });
        }
    }


    public final void addItems(List<T> items) {
        if (items != null && items.size() >= 0) {
            int start;
            if (prepend) {
                start = 0;
                T element;
                int n = items.size();
                // Walking backwards while inserting at 0 keeps batch order. For example, adding
                // [a, b] to [x] gives [a, b, x], and the inserted range starts at 0.
                for (int i = n - 1; i >= 0; --i) {
                    element = items.get(i);
                    this.items.add(0, element);
                }
                notifyItemRangeInserted(start, items.size());
            } else {
                this.items.addAll(items);
                // Computed after addAll: the new size minus the batch size is the old end. For
                // example, 3 + 2 gives start 3.
                start = this.items.size() - items.size();
                notifyItemRangeInserted(start, items.size());
            }
        }
    }

    public final void setItems(List<T> items) {

        // A null list clears the adapter instead.
        if (items != null && items.size() >= 0) {
            this.items.clear();
            if (prepend) {
                T element;
                int n = items.size();
                for (int i = n - 1; i >= 0; --i) {
                    element = items.get(i);
                    this.items.add(0, element);
                }
            } else {
                this.items.addAll(items);
            }
            // The whole list is replaced, so a full refresh is used rather than range
            // notifications.
            notifyDataSetChanged();
        } else {
            clear();
        }
    }

    public final void clear() {
        items.clear();
        notifyDataSetChanged();
    }


    public final ArrayList<T> getItems() {
        // Returns the live list; changes made through it are not notified to the RecyclerView.
        return items;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnItemLongClickListener {
    }
}
