/*
 * Feeds a list of banners to an Android adapter view as a looping carousel. Whenever at least one
 * banner is loaded, getCount reports 1000 positions, and each position is folded back onto the
 * real list by taking it modulo the list size. setBanners replaces the contents and notifies
 * observers. getView inflates a row or reuses a recycled one, keeps its image view in a holder
 * stored under a view tag, and asks the SDK service to load the banner picture's image URL into
 * it.
 */
package tornevel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixvivel.android.protocols.entity.BannerEntity;
import com.ixvivel.sdk.R;

import java.util.ArrayList;
import java.util.List;

public final class BannerEntityAdapter extends BaseAdapter {

    List<BannerEntity> banners = new ArrayList<>();


    @Override
    public final Object getItem(int position) {
        return getBanner(position);
    }


    @Override
    public final int getCount() {
        // With no banners the adapter reports itself empty, so the fixed count is only offered
        // when there is something to wrap onto.
        if (banners.size() == 0) {
            return 0;
        }
        return 1000;
    }

    public final BannerEntity getBanner(int position) {
        return banners.get(wrapPosition(position));
    }

    private int wrapPosition(int position) {
        // Returning 0 here keeps the modulo below from dividing by zero when the list is empty.
        if (banners.size() == 0) {
            return 0;
        }
        // For example, with 3 banners, position 7 maps to 7 % 3 = 1, the second banner.
        return position % banners.size();
    }

    public final int getBannerCount() {
        return banners.size();
    }

    public final void setBanners(List<BannerEntity> list) {
        banners.clear();
        if (list != null && list.size() > 0) {
            banners.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        BannerViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.b2, parent, false);
            holder = new BannerViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.af);
            // The holder is tagged under the image view's ID, so a recycled row hands back its
            // holder without another findViewById.
            convertView.setTag(R.id.af, holder);
        } else {
            holder = (BannerViewHolder) convertView.getTag(R.id.af);
        }
        BannerEntity banner = banners.get(wrapPosition(position));
        // A null entry starts no image load.
        if (banner != null) {
            String res = ServerUrls.toImageUrl(banner.pic);
            SdkManager.getService().loadImage(res, holder.imageView, 0);
        }
        return convertView;
    }

    @Override
    public final long getItemId(int position) {
        // The ID is the raw looping position, not the wrapped index, so repeats of the same banner
        // get distinct IDs.
        return position;
    }

    static final class BannerViewHolder {
        ImageView imageView;
    }
}
