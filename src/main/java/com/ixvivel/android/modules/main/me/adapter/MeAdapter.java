/*
 * Adapter for the Me page menu. Each row is a NamedFlag: its English name selects a localized
 * label and an icon, and its flag shows or hides a red dot. setItems replaces the whole list,
 * while updateRedPoint changes one row's flag and refreshes only that row. Clicks go through the
 * ViewHolder's own listener, which reads the adapter's itemClickListener when the row is tapped.
 */
package com.ixvivel.android.modules.main.me.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixvivel.sdk.R;

import java.util.ArrayList;
import java.util.List;

import tornevel.ClickableViewHolder;
import tornevel.NamedFlag;

public final class MeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  Activity activity;
  private LayoutInflater inflater;
  /**
   * Owned by the adapter. setItems copies into it, but getItems hands out this same list, so
   * changes made through it are not notified to the RecyclerView.
   */
  private ArrayList<NamedFlag> items = new ArrayList<>();
  ClickableViewHolder.ItemClickListener itemClickListener;

  public MeAdapter(Activity activity) {
    this.activity = activity;
    this.inflater = LayoutInflater.from(activity);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
    View v = inflater.inflate(R.layout.em, viewGroup, false);
    return new ViewHolder(v);
  }

  @Override public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
    ViewHolder holder = (ViewHolder) viewHolder;
    NamedFlag namedFlag = items.get(position);
    String nameStr = namedFlag.name;
    // Any name outside the nine known ones gets an empty label.
    holder.itemName.setText("Noble".equals(nameStr) ? activity.getString(R.string.ic)
        : "Top Up".equals(nameStr) ? activity.getString(R.string.dh)
            : "Diamonds".equals(nameStr) ? activity.getString(R.string.ap)
                : "Family".equals(nameStr) ? activity.getString(R.string.n2)
                    : "Message".equals(nameStr) ? activity.getString(R.string.bx)
                        : "Level".equals(nameStr) ? activity.getString(R.string.bl)
                            : "Coins".equals(nameStr) ? activity.getString(R.string.ae)
                                : "Feedback".equals(nameStr) ? activity.getString(R.string.b2)
                                    : "About".equals(nameStr) ? activity.getString(R.string.a1)
                                        : "");
    // INVISIBLE rather than GONE keeps the dot's space, so the row layout does not shift when the
    // dot toggles.
    holder.redPoint.setVisibility(namedFlag.flag ? View.VISIBLE : View.INVISIBLE);

    int imageRes = ViewHolder.getIconRes(namedFlag.name);
    // 0 means no known icon. The ImageView is then left as inflated or as an earlier bind set it.
    if (imageRes != 0) {
      holder.itemImg.setImageResource(imageRes);
    }
  }

  @Override public int getItemCount() {
    return items.size();
  }

  /**
   * Compares type with each name exactly and updates only the first match. An unknown type changes
   * nothing and triggers no refresh.
   */
  public void updateRedPoint(String type, Boolean bool) {
    int size = items.size();
    for (int i = 0; i < size; i++) {
      if (items.get(i).name.equals(type)) {
        items.get(i).flag = bool;
        notifyItemChanged(i);
        break;
      }
    }
  }

  public void setOnItemClickListener(ClickableViewHolder.ItemClickListener itemClickListener) {
    this.itemClickListener = itemClickListener;
  }

  /**
   * Clears, then copies, so the caller's list stays separate from the adapter's. A null list is
   * not accepted, since addAll needs a collection.
   */
  public void setItems(List<NamedFlag> items) {
    this.items.clear();
    this.items.addAll(items);
    notifyDataSetChanged();
  }

  public ArrayList<NamedFlag> getItems() {
    return items;
  }

  public class ViewHolder extends ClickableViewHolder {

    @Bind(R.id.a30) TextView itemName;
    @Bind(R.id.a31) TextView redPoint;
    @Bind(R.id.ml) ImageView itemImg;

    public ViewHolder(final View itemView) {
      // The superclass receives the listener as it is at creation. The click listener below reads
      // the field on each tap, so a listener set after rows exist still gets clicks.
      super(itemView, itemClickListener);
      ButterKnife.bind(this, itemView);
      itemView.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          if (itemClickListener != null) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while a row is being
            // removed, and that value is passed on unchanged.
            itemClickListener.onItemClick(v, getAdapterPosition());
          }
        }
      });
    }

    /**
     * Uses the same name keys as the label chain in onBindViewHolder. Returns 0 for any other
     * name, including null.
     */
    static int getIconRes(String name) {
      if ("Noble".equals(name)) {
        return R.drawable.rd;
      } else if ("Top Up".equals(name)) {
        return R.drawable.re;
      } else if ("Diamonds".equals(name)) {
        return R.drawable.ne;
      } else if ("Family".equals(name)) {
        return R.drawable.r_;
      } else if ("Message".equals(name)) {
        return R.drawable.rc;
      } else if ("Level".equals(name)) {
        return R.drawable.rb;
      } else if ("Coins".equals(name)) {
        return R.drawable.r9;
      } else if ("Feedback".equals(name)) {
        return R.drawable.ra;
      } else if ("About".equals(name)) {
        return R.drawable.ol;
      }

      return 0;
    }
  }
}
