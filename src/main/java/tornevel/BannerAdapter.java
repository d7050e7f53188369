/*
 * Feeds a list of top-up banners to an AdapterView and loads each banner's picture into a recycled
 * ImageView. With more than one banner it reports a large fixed count and maps positions back with
 * a modulo, so the list appears to loop.
 */
package tornevel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixvivel.android.protocols.entity.TopupCoinBuyItems;
import com.ixvivel.sdk.R;

import java.util.ArrayList;
import java.util.List;

public final class BannerAdapter extends BaseAdapter {

    public List<TopupCoinBuyItems.BannerBean> banners = new ArrayList<>();

    @Override
    public int getCount() {
        int count = banners.size();
        // Two or more banners report 1000 rows, e.g. with 3 banners row 7 shows banner 7 % 3 = 1;
        // zero or one banner reports the true size.
        return count > 1 ? 1000 : count;
    }

    @Override
    public Object getItem(int position) {
        return getBanner(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public TopupCoinBuyItems.BannerBean getBanner(int position) {
        return banners.get(toRealPosition(position));
    }

    private int toRealPosition(int position) {
        // Guards the modulo below against division by zero when the list is empty.
        if (banners.size() == 0) {
            return 0;
        }
        return position % banners.size();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            view = inflater.inflate(R.layout.b2, parent, false);
            holder = new ViewHolder();
            holder.image = (ImageView) view.findViewById(R.id.af);
            // The holder is stored under the tag key R.id.af and read back with the same key when
            // a view is recycled.
            view.setTag(R.id.af, holder);
        } else {
            holder = (ViewHolder) view.getTag(R.id.af);
        }

        TopupCoinBuyItems.BannerBean banner = banners.get(toRealPosition(position));
        if (banner != null) {
            String imageUrl = ServerUrls.toImageUrl(banner.pic);
            SdkManager.getService().loadImage(imageUrl, holder.image, R.drawable.oi);
        }

        return view;
    }

    static final class ViewHolder {
        ImageView image;
    }
}
