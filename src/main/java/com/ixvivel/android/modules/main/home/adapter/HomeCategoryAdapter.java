/*
 * Shows channels as a grid of icons with localized names, where style picks one fixed slot that
 * shows a static entry instead of its channel. getItemViewType gives that slot its own type, and
 * onBindViewHolder gives it a fixed icon, a fixed string and resized frame and icon views. Every
 * other slot loads the channel icon and name. Both types inflate the same layout, and clicks go to
 * the adapter's listener with the row position.
 */
package com.ixvivel.android.modules.main.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixvivel.android.protocols.entity.ChannelInfo;
import com.ixvivel.android.protocols.entity.LanguageInfo;
import com.ixvivel.sdk.R;

import java.util.ArrayList;

import tornevel.ClickableViewHolder;
import tornevel.ClickableViewHolder.ItemClickListener;
import tornevel.DisplayUtils;
import tornevel.SdkManager;
import tornevel.ServerUrls;

public final class HomeCategoryAdapter
  extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
  ArrayList<ChannelInfo> channels = new ArrayList();
  Context context;
  ItemClickListener itemClickListener;
  private LayoutInflater inflater;
  /**
   * Style 1 puts the fixed slot at position 4 and style 2 at position 9; any other value has no
   * fixed slot.
   */
  int style;
  
  public HomeCategoryAdapter(Context context, int style)
  {
    this.context = context;
    inflater = LayoutInflater.from(context);
    this.style = style;
  }
  
  /**
   * Picks the channel name for the current location, then the "default" entry,
   * then the first entry.
   */
  public static String getLocalizedName(ChannelInfo channel)
  {
    // A null channel, a null list or an empty list all give "".
    if ((channel != null) && (channel.getLang() != null) && (channel.getLang().size() > 0))
    {
      String currentLocation = TextUtils.isEmpty(ServerUrls.getCurrentCountry()) ? "" : ServerUrls.getCurrentCountry();
      String defaultText = null;
      String localText = null;
      for (LanguageInfo language : channel.getLang())
      {
        if (language.getLocation().equals(currentLocation)) {
          localText = language.getText();
        }
        if (language.getLocation().equals("default")) {
          defaultText = language.getText();
        }
      }
      // Unlike CategoryAdapter, an empty string counts as found, so an empty local text beats a
      // non-empty default.
      if (localText != null) {
        return localText;
      }
      if (defaultText != null) {
        return defaultText;
      }
      // A null first entry gives "" rather than being dereferenced.
      if (channel.getLang().get(0) != null) {
        return ((LanguageInfo)channel.getLang().get(0)).getText();
      }
      return "";
    }
    return "";
  }
  
  @Override
  public final int getItemCount()
  {
    return channels.size();
  }
  
  /**
   * The fixed slot gets its own view type, so its resized holder is never reused for a channel.
   */
  @Override
  public final int getItemViewType(int position)
  {
    // For example, style 1 at position 4 gives type 1, while style 1 at position 9 gives 0.
    return ((style == 2) && (position == 9) || (style == 1) && (position == 4)) ? 1 : 0;
  }
  
  @Override
  public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
  {
    ViewHolder holder = (ViewHolder)viewHolder;
    // At the fixed slot the channel is read but not used, so a channel still fills that position
    // in the list.
    ChannelInfo channel = (ChannelInfo)channels.get(position);
    // a fixed slot per style shows a static entry instead of a channel
    if ((style == 2) && (position == 9) || (style == 1) && (position == 4))
    {
      holder.categoryView.setImageResource(R.drawable.od);
      holder.categoryName.setText(context.getString(R.string.bz));
      // Sizes are in dp and converted to pixels: a 49 by 49 frame, a 45 by 45 icon and 2 of margin
      // on the left, right and bottom.
      int margin = DisplayUtils.dpToPx(context, 2.0F);
      ViewGroup.LayoutParams frameParams = holder.mflCategory.getLayoutParams();
      frameParams.height = DisplayUtils.dpToPx(context, 49.0F);
      frameParams.width = DisplayUtils.dpToPx(context, 49.0F);
      // Margins change only when the frame sits in a LinearLayout; otherwise only its size
      // changes.
      if ((frameParams instanceof LinearLayout.LayoutParams))
      {
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams)frameParams;
        linearParams.leftMargin = margin;
        linearParams.rightMargin = margin;
        linearParams.bottomMargin = margin;
      }
      // Setting the params back applies the changed size to the view.
      holder.mflCategory.setLayoutParams(frameParams);
      ViewGroup.LayoutParams iconParams = holder.categoryView.getLayoutParams();
      iconParams.width = DisplayUtils.dpToPx(context, 45.0F);
      iconParams.height = DisplayUtils.dpToPx(context, 45.0F);
      holder.categoryView.setLayoutParams(iconParams);
      // Returning here skips the channel icon and name, which the fixed entry has already
      // replaced.
      return;
    }
    // Channel rows keep the layout's own sizes, because resized holders are kept under a separate
    // view type.
    SdkManager.getService().loadImage(ServerUrls.toImageUrl(channel.getChannel_icon()), holder.categoryView, R.drawable.p0);
    holder.categoryName.setText(getLocalizedName(channel));
  }
  
  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
  {
    return new ViewHolder(inflater.inflate(R.layout.af, parent, false));
  }
  
  public class ViewHolder
    extends ClickableViewHolder
  {
    @Bind(R.id.a2k)
    TextView categoryName;
    @Bind(R.id.mb)
    ImageView categoryView;
    @Bind(R.id.gz)
    FrameLayout mflCategory;
    
    public ViewHolder(View view)
    {
      // The click handler below reads the adapter's listener at click time, so a listener assigned
      // later still receives clicks.
      super(view, itemClickListener);
      ButterKnife.bind(this, view);
      view.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public final void onClick(View clickedView)
        {
          if (itemClickListener != null) {
            itemClickListener.onItemClick(clickedView, getAdapterPosition());
          }
        }
      });
    }
  }
}
