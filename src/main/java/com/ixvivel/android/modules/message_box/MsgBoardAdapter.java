package com.ixvivel.android.modules.message_box;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixvivel.android.database.entity.BoardMessage;
import com.ixvivel.sdk.R;

import java.util.ArrayList;
import java.util.List;

import tornevel.DisplayUtils;
import tornevel.StringUtils;
import tornevel.TimeUtils;

/**
 * Holds a flat list of rows. Rows of type 0 use the message layout and type 1 rows use the section
 * layout.
 */
public final class MsgBoardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    static final class Item {
        /**
         * Every Item built by the constructor keeps type 0.
         */
        public int type = 0;
        public boolean read;
        public BoardMessage message;
        public Item(boolean read, BoardMessage message) {
            this.read = read;
            this.message = message;
        }
    }

    public interface OnMessageClickListener {
        void onMessageClick(BoardMessage message);
    }

    OnMessageClickListener listener = null;

    List<Item> items = new ArrayList<>();
    private LayoutInflater inflater;
    Context context;

    public MsgBoardAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder;
        // viewType comes from Item.type. Any value other than 1 gets a message row.
        if (viewType == 1) {
            View view = inflater.inflate(R.layout.ep, viewGroup, false);
            holder = new SectionViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.eq, viewGroup, false);
            holder = new MessageViewHolder(view);
        }
        return holder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // getItem returns null outside the list bounds, and such positions are left unbound.
        Item item = getItem(position);
        if (item != null) {
            if (item.type == 0) {
                // onCreateViewHolder always builds a MessageViewHolder for type 0, so this cast
                // holds.
                MessageViewHolder holder = (MessageViewHolder)viewHolder;
                if (item != null) {
                    // Stored on the holder so a click reports the message bound now, not the one
                    // bound when the holder was created.
                    holder.message = item.message;
                    holder.contentText.setText(holder.message.getContent());
                    holder.timeText.setText(TimeUtils.formatTimeAgo(holder.message.getCreateTime()));
                    boolean hasLink = StringUtils.isNotEmpty(holder.message.getLink());
                    // Padding and link visibility are set on every bind because holders are
                    // recycled between messages with and without links.
                    int paddingLeft = DisplayUtils.dpToPx(context, 25.0F);
                    int paddingTop = DisplayUtils.dpToPx(context, 10.0F);
                    int paddingRight = DisplayUtils.dpToPx(context, 10.0F);
                    int paddingBottom = DisplayUtils.dpToPx(context, 10.0F);
                    // extra bottom space for the link hint
                    if (hasLink) {
                        paddingBottom = DisplayUtils.dpToPx(context, 20.0F);
                    }
                    holder.contentLayout.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
                    holder.linkText.setVisibility(hasLink ? View.VISIBLE : View.GONE);
                }
            }
        }
    }

    /**
     * Returns null for positions outside 0 to size - 1.
     */
    private Item getItem(int position) {
        if (position >= 0 && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final int getItemViewType(int position) {
        Item item = getItem(position);
        if (item != null) {
            return item.type;
        }
        // Falls back to 0, the message row type.
        return 0;
    }

    public class MessageViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.ds)
        TextView contentText;
        @Bind(R.id.a06)
        TextView timeText;
        @Bind(R.id.dr)
        LinearLayout contentLayout;
        @Bind(R.id.o5)
        TextView linkText;
        BoardMessage message;

        MessageViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // listener and message are read at click time, so a listener set after the holder is
            // created still applies.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    if (listener != null) {
                        listener.onMessageClick(message);
                    }
                }
            });
        }
    }

    public final class SectionViewHolder extends RecyclerView.ViewHolder {
        public SectionViewHolder(View itemView) {
            super(itemView);
        }
    }
}
