/*
 * Square dialog showing a user's level: a badge picture looked up in GoldboxConfigCache, an
 * avatar, a shortened name and a level label with a matching background. showLevel calls show
 * first so that onCreate has found the views, then fills them from an AssetInfo; a null asset
 * shows nothing.
 */
package tornevel;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivel.sdk.R;

public final class UserLevelDialog extends Dialog {
    private ImageView avatarView;
    private ImageView badgeView;
    private ImageView closeView;
    private TextView levelView;
    private TextView nameView;
    private int screenSize = 0;

    public UserLevelDialog(Context context) {
        super(context, R.style.m);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dd);
        // Used as both width and height in show, so the window is a square of the screen width
        // less 80 dp.
        screenSize = DisplayUtils.getScreenWidth(getContext()) - DisplayUtils.dpToPx(getContext(), 80.0f);
        closeView = (ImageView) findViewById(R.id.a1n);
        badgeView = (ImageView) findViewById(R.id.a1l);
        avatarView = (ImageView) findViewById(R.id.xr);
        nameView = (TextView) findViewById(R.id.xu);
        levelView = (TextView) findViewById(R.id.xt);
        // The decoded bitmap becomes the close button image; if decoding fails, the image from the
        // layout stays.
        Bitmap bitmap = BitmapUtils.decodeResourceRetry(getContext(), R.drawable.vi, 0);
        if (bitmap != null) {
            closeView.setImageBitmap(bitmap);
        }
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                dismiss();
            }
        });
    }

    @Override
    public final void show() {
        super.show();
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = screenSize;
            lp.height = screenSize;
            window.setAttributes(lp);
        }
    }

    public final void showLevel(AssetInfo asset) {
        if (asset != null) {
            show();
            // asset.width is passed as the goldbox type id; a miss returns null and also triggers
            // a cache refresh, so the placeholder below is shown until the list is loaded.
            String glitterBoxPicUrl = GoldboxConfigCache.InstanceHolder.getInstance().getPicUrl(asset.width);
            if (badgeView != null && StringUtils.isNotEmpty((CharSequence) glitterBoxPicUrl)) {
                SdkManager.getService().loadImageWithPlaceholder(glitterBoxPicUrl, badgeView, R.drawable.vf);
            } else if (badgeView != null) {
                badgeView.setImageResource(R.drawable.vf);
            }
            // With an empty icon URL the avatar view is left as it is.
            if (avatarView != null && StringUtils.isNotEmpty((CharSequence) asset.iconUrl)) {
                SdkManager.getService().loadImage(ServerUrls.buildResizedImageUrl(asset.iconUrl, 200, 200), avatarView, R.drawable.p0);
            }
            if (nameView != null) {
                // asset.url is shown as the name, passed to StringUtils.truncate with a limit of
                // 16.
                nameView.setText(StringUtils.truncate(asset.url, 16));
            }
            if (levelView != null) {
                // asset.durationMs picks both the background icon and the number after "Lv.", e.g.
                // 12 gives "Lv.12".
                levelView.setBackgroundResource(LevelBadges.getLevelSmallIconRes(asset.durationMs));
                levelView.setText("Lv." + asset.durationMs);
            }
        }
    }
}
