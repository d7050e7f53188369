/*
 * A title-less dialog offers two choices, reports the pick to an optional SexSelectListener as 1
 * or 0, and closes. show sizes the window to nearly the screen width after the base class has
 * shown it.
 */
package com.ixvivel.android.modules.me;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixvivel.sdk.R;

import tornevel.DisplayUtils;

public class ChooseSexDialog extends Dialog {
    public ChooseSexDialog(Context context) {
        super(context, R.style.m);
    }

    /**
     * The caller assigns this directly; when it is null, a tap only dismisses the dialog.
     */
    public SexSelectListener listener;

    public interface SexSelectListener {
        void onSexSelected(int sex);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ew);
        ButterKnife.bind(this);
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // For example, on a 1080-pixel-wide screen where dpToPx gives 240 for 80 dp, the
            // dialog is 840 pixels wide; the height follows the content.
            lp.width = DisplayUtils.getScreenWidth(getContext()) - DisplayUtils.dpToPx(getContext(), 80.0F);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    @OnClick({R.id.q7, R.id.gm})
    public void onClick(View view) {
        // Dismissal comes first, so it happens even when no listener is set.
        dismiss();
        int id = view.getId();
        // gm maps to 0 and q7 maps to 1; any other id does nothing.
        if (id != R.id.gm) {
            if (id == R.id.q7 && listener != null) {
                listener.onSexSelected(1);
            }
        } else if (listener != null) {
            listener.onSexSelected(0);
        }
    }
}
