/*
 * Binds one ranking entry per list row: rank marker, avatar, login name, price sum, level badge
 * and medals. bind casts each item to RankEntity.TopBean, so the adapter's list must hold only
 * that type. Rows are drawn from the position alone, so rank follows list order.
 */
package tornevel;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.ixvivel.android.common.view.MedalsView;
import com.ixvivel.android.protocols.entity.RankEntity;
import com.ixvivel.sdk.R;

public final class RankAdapter extends BaseListAdapter {
    @Override
    public final void bind(ViewHolderHelper holder, Object item, int position) {
        RankEntity.TopBean t = (RankEntity.TopBean) item;
        int topIconXml = 0;

        // Positions 0 to 2 show an icon in R.id.u6 and hide the numeric rank; every other position
        // shows position+1 as text instead, e.g. position 4 shows "5".
        if (0 <= position && 3 > position) {
                if (position == 0) {
                    topIconXml = R.drawable.tz;
                } else if (position == 1) {
                    topIconXml = R.drawable.u1;
                } else if (position == 2) {
                    topIconXml = R.drawable.u2;
                } else if (position == 3) {
                    topIconXml = R.drawable.u3;
                } else if (position == 4) {
                    topIconXml = R.drawable.u4;
                } else if (position == 5) {
                    topIconXml = R.drawable.u5;
                } else if (position == 6) {
                    topIconXml = R.drawable.u6;
                } else if (position == 7) {
                    topIconXml = R.drawable.u7;
                } else if (position == 8) {
                    topIconXml = R.drawable.u8;
                } else if (position == 9) {
                    topIconXml = R.drawable.u0;
                }

                holder.setImageRes(R.id.u6, topIconXml);

                holder.setVisible(R.id.u6, true);
                holder.setVisible(R.id.u7, false);
        } else {
            holder.setText(R.id.u7, String.valueOf(position + 1));
            holder.setVisible(R.id.u6, false);
            holder.setVisible(R.id.u7, true);
        }
        // Each of the first three rows shows exactly one of these three views; rows from position
        // 3 on hide all of them.
        holder.setVisible(R.id.jv, position == 0);
        holder.setVisible(R.id.jw, position == 1);
        holder.setVisible(R.id.jx, position == 2);
        ImageView circle_iv_avator = (ImageView) holder.getView(R.id.jt);
        // An empty avatar sets the default image directly, so a reused row does not keep the
        // previous avatar.
        if (StringUtils.isNotEmpty((CharSequence) t.avatar)) {
            // Requests a 200x200 version of the avatar image.
            String avatarPath = ServerUrls.buildResizedImageUrl(t.avatar, 200, 200);
            SdkManager.getService().loadImage(avatarPath, circle_iv_avator, R.drawable.p0);
        } else {
            circle_iv_avator.setImageResource(R.drawable.p0);
        }
        holder.setText(R.id.a56, t.loginname);
        holder.setText(R.id.xm, String.valueOf(t.price_sum));
        Bitmap bit = LevelBadges.getBadge(context, t.level);
        ImageView iv_level = (ImageView) holder.getView(R.id.a4w);
        iv_level.setImageBitmap(bit);
        MedalsView medals = (MedalsView) holder.getView(R.id.a6g);
        // Medal bitmaps come from the shared MedalManager with t.medals and a count argument of 3;
        // the 20 dp value is converted to pixels for this screen.
        medals.setBitmaps(MedalManager.MedalManagerHolder.getInstance().getMedalBitmaps(t.medals, 3), DisplayUtils.dpToPx(context, 20.0F));
    }

    @Override
    public final int getItemLayoutId() {
        return R.layout.da;
    }

    public RankAdapter(Context context) {
        super(context);
    }
}
