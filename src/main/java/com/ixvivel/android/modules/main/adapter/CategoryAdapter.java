/*
 * Shows channels in a RecyclerView, one row per channel with its icon, a localized name and its
 * viewer count. setData replaces the adapter's own list and rebinds every row. onCreateViewHolder
 * inflates one layout, and its holder binds views through ButterKnife and passes row clicks to the
 * adapter's listener with the row position.
 */
package com.ixvivel.android.modules.main.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixvivel.android.protocols.entity.ChannelInfo;
import com.ixvivel.android.protocols.entity.LanguageInfo;
import com.ixvivel.sdk.R;

import java.util.ArrayList;
import java.util.List;

import tornevel.ClickableViewHolder;
import tornevel.ClickableViewHolder.ItemClickListener;
import tornevel.SdkManager;
import tornevel.ServerUrls;

public final class CategoryAdapter
  extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
  /**
   * Read by each holder's click handler when the click happens, so it can be set or replaced after
   * rows exist.
   */
  ItemClickListener itemClickListener;
  private Activity activity;
  /**
   * getChannels returns this same list, so changes made through it are not shown until the adapter
   * is notified.
   */
  private ArrayList<ChannelInfo> channels = new ArrayList();
  private LayoutInflater inflater;
  
  public CategoryAdapter(Activity activity)
  {
    this.activity = activity;
    inflater = LayoutInflater.from(activity);
  }
  
  /**
   * Picks the channel name for the current location, then the "default" entry,
   * then the first entry.
   */
  public static String getLocalizedName(ChannelInfo channel)
  {
    if ((channel.getLang() != null) && (channel.getLang().size() > 0))
    {
      // With an empty current country, an entry whose location is "" counts as the local one.
      String currentLocation = TextUtils.isEmpty(ServerUrls.getCurrentCountry()) ? "" : ServerUrls.getCurrentCountry();
      String defaultText = null;
      String localText = null;
      for (LanguageInfo language : channel.getLang())
      {
        // Later matches overwrite earlier ones, so with duplicate locations the last entry wins.
        if (language.getLocation().equals(currentLocation)) {
          localText = language.getText();
        }
        if (language.getLocation().equals("default")) {
          defaultText = language.getText();
        }
      }
      // Empty text counts as missing: with entries default "A" and local "", the result is "A".
      if (!TextUtils.isEmpty(localText)) {
        return localText;
      }
      if (!TextUtils.isEmpty(defaultText)) {
        return defaultText;
      }
      // Reached when neither the local nor the default text is non-empty; the first entry's text
      // is returned as is.
      return ((LanguageInfo)channel.getLang().get(0)).getText();
    }
    return "";
  }
  
  public final ArrayList<ChannelInfo> getChannels()
  {
    return channels;
  }
  
  @Override
  public final int getItemCount()
  {
    return channels.size();
  }
  
  @Override
  public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
  {
    ViewHolder holder = (ViewHolder)viewHolder;
    ChannelInfo channel = (ChannelInfo)channels.get(position);
    SdkManager.getService().displayImage(ServerUrls.toDownloadFileUrl(channel.getChannel_icon_lg()), holder.mImageView, 0);
    holder.mTextView.setText(getLocalizedName(channel));
    // The concatenation turns the count into text, because TextView.setText(int) would treat a
    // number as a string resource id.
    holder.mCategoryTextView.setText("" + channel.getTotal_viewers());
  }
  
  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
  {
    return new ViewHolder(inflater.inflate(R.layout.ao, parent, false));
  }
  
  public final void setData(List<ChannelInfo> list)
  {
    // A null list leaves the adapter empty rather than failing.
    channels.clear();
    if (list != null) {
      channels.addAll(list);
    }
    notifyDataSetChanged();
  }
  
  public final void setOnItemClickListener(ItemClickListener listener)
  {
    itemClickListener = listener;
  }
  
  public class ViewHolder
    extends ClickableViewHolder
  {
    @Bind(R.id.a27)
    TextView mCategoryTextView;
    @Bind(R.id.m2)
    ImageView mImageView;
    @Bind(R.id.a26)
    TextView mTextView;
    
    public ViewHolder(View view)
    {
      // The click handler below reads the adapter's listener again at click time, so a listener
      // set after this holder was created still gets the click.
      super(view, itemClickListener);
      ButterKnife.bind(this, view);
      view.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public final void onClick(View clickedView)
        {
          if (itemClickListener != null) {
            // getAdapterPosition can be RecyclerView.NO_POSITION while a removal awaits layout,
            // and it is passed on unchanged.
            itemClickListener.onItemClick(clickedView, getAdapterPosition());
          }
        }
      });
    }
  }
}
