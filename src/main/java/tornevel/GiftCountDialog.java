/*
 * Shows a dialog announcing a gift count, with a banner scaled to the screen width, a top image,
 * the count as "x<count>" and a formatted description. onCreate looks up the views, measures sizes
 * and decodes the two bitmaps; show then sizes the inner panel and the window, which needs
 * super.show to have created the content first. Only the OK button and the close area dismiss it,
 * since touches outside are ignored.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvivel.sdk.R;

public final class GiftCountDialog extends Dialog implements View.OnClickListener {
    private View closeArea;
    private TextView countView;
    private long count;
    private TextView descView;
    private ImageView bannerImage;
    private int minHeight = 0;
    private View panel;
    private int panelWidth = 0;
    private int screenWidth = 0;
    private ImageView topImage;
    private View okButton;

    public GiftCountDialog(Context context, long count) {
        super(context, R.style.m);
        this.count = count;
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.de);
        closeArea = findViewById(R.id.vv);
        panel = findViewById(R.id.b3);
        topImage = (ImageView) findViewById(R.id.nz);
        bannerImage = (ImageView) findViewById(R.id.gt);
        countView = (TextView) findViewById(R.id.a6j);
        descView = (TextView) findViewById(R.id.a6k);
        okButton = findViewById(R.id.ok_btn);
        screenWidth = DisplayUtils.getScreenWidth(getContext());
        // The panel is the screen width less 80 dp, and in show its height is never below 260 dp.
        panelWidth = screenWidth - DisplayUtils.dpToPx(getContext(), 80.0f);
        minHeight = DisplayUtils.dpToPx(getContext(), 260.0f);
        Bitmap banner = BitmapUtils.decodeResourceRetry(getContext(), R.drawable.vh, 0);
        if (bannerImage != null && banner != null) {
            bannerImage.setImageBitmap(banner);
            int imgw = banner.getWidth();
            int imgh = banner.getHeight();
            int width = DisplayUtils.getScreenWidth(getContext());
            // Guards against zero sizes, which would divide by zero below. Example: a 1080 px
            // screen and a 750x300 banner give a height of 1080*300/750 = 432 px, keeping the
            // aspect ratio.
            if (width > 0 && imgw > 0 && imgh > 0) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bannerImage.getLayoutParams();
                lp.height = (width * imgh) / imgw;
                bannerImage.setLayoutParams(lp);
            }
        }
        Bitmap top = BitmapUtils.decodeResourceRetry(getContext(), R.drawable.vi, 0);
        if (topImage != null && top != null) {
            topImage.setImageBitmap(top);
        }
        closeArea.setOnClickListener(this);
        okButton.setOnClickListener(this);
        countView.setText("x" + String.valueOf(count));
        // The string resource is formatted with the count as its single argument.
        descView.setText(getContext().getString(R.string.jy, new Object[]{Long.valueOf(count)}));
    }

    @Override
    public final void show() {
        super.show();
        RelativeLayout.LayoutParams panelParam = (RelativeLayout.LayoutParams) panel.getLayoutParams();
        panelParam.width = panelWidth;
        // Example: a 1080 px screen at density 3 gives panelWidth 840 and minHeight 780, so the
        // panel is 840 square; where panelWidth falls below minHeight, the height is held at
        // minHeight.
        panelParam.height = panelWidth > minHeight ? panelWidth : minHeight;
        panel.setLayoutParams(panelParam);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams windowParam = window.getAttributes();
            windowParam.width = screenWidth;
            // -2 is WRAP_CONTENT, so the window height follows the panel while its width spans the
            // screen.
            windowParam.height = -2;
            window.setAttributes(windowParam);
        }
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ok_btn || id == R.id.vv) {
            dismiss();
        }
    }
}
