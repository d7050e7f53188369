/*
 * A modal dialog whose window is the screen width less 80 dp wide; outside touches do not cancel
 * it, so only its two buttons dismiss it.
 */
package tornevel;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ixvivel.sdk.R;

public final class EmptyBoxDialog extends Dialog implements View.OnClickListener {
    private int width = 0;

    public EmptyBoxDialog(Context context) {
        super(context, R.style.m);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dc);
        // Computed in onCreate and applied in show after super.show, since the window attributes
        // are set only once the dialog exists. Example: a 1080 px screen at density 3 gives 1080 -
        // 240 = 840 px.
        width = DisplayUtils.getScreenWidth(getContext()) - DisplayUtils.dpToPx(getContext(), 80.0f);
        findViewById(R.id.vv).setOnClickListener(this);
        findViewById(R.id.ok_btn).setOnClickListener(this);
    }

    @Override
    public final void show() {
        super.show();
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = width;
            window.setAttributes(lp);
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
