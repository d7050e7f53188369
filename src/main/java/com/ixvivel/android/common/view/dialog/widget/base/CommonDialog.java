/*
 * A builder-style confirmation dialog with optional title, message, image and two buttons.
 * create() builds it: it inflates the layout, binds the views and wires the buttons, and each
 * setter returns the dialog for chaining before displayDialog or show. A confirm click calls
 * confirmListener and then dismisses. A cancel click calls the cancelListener field and then
 * cancel(), which also runs any OnCancelListener registered through setCancelButton. show() sets a
 * fixed window width.
 */
package com.ixvivel.android.common.view.dialog.widget.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixvivel.sdk.R;

import tornevel.BoldStyleSpan;
import tornevel.DisplayUtils;
import tornevel.SpanBuilder;
import tornevel.StringUtils;

public class CommonDialog extends Dialog {

    @Bind(R.id.a0a)
    TextView title;
    @Bind(R.id.dc)
    TextView message;
    @Bind(R.id.cancel_btn)
    TextView tvCancel;
    @Bind(R.id.ok_btn)
    TextView tvConfirm;
    @Bind(R.id.n_)
    ImageView ivTipPic;
    @Bind(R.id.bm)
    LinearLayout btnGroup;

    /**
     * Null means the confirm button only dismisses; it is set by setConfirmButton,
     * setConfirmListener or directly.
     */
    public ConfirmListener confirmListener;
    private Context context;
    private double widthRatio = 0.7;
    /**
     * Kept apart from Dialog's own OnCancelListener, and invoked only from the cancel button's
     * click, not on back press.
     */
    public DialogInterface.OnCancelListener cancelListener;

    public interface ConfirmListener {
        void onConfirm();
    }

    /**
     * Private, so create() is the only entry point.
     */
    private CommonDialog(Context context) {
        super(context, R.style.m);

        this.context = context;
        View view = LayoutInflater.from(this.context).inflate(R.layout.v, null);
        // Binding must happen before the listeners below, which dereference tvCancel and
        // tvConfirm.
        ButterKnife.bind(this, view);
        setContentView(view);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onCancel(CommonDialog.this);
                }
                // cancel() rather than dismiss(), so a listener registered via setOnCancelListener
                // also fires.
                cancel();
            }
        });

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }

                // dismiss() does not trigger the cancel listeners, so confirming never looks like
                // cancelling.
                dismiss();
            }
        });

        setCanceledOnTouchOutside(false);
    }

    /**
     * A null context yields null, which callers have to check before chaining.
     */
    public static CommonDialog create(Context context) {
        if (context != null) {
            return new CommonDialog(context);
        } else {
            return null;
        }
    }

    public final CommonDialog setMessage(String msg) {
        int gravity = message.getGravity();
        message.setText(msg);
        message.setGravity(gravity);
        message.setVisibility(View.VISIBLE);

        return this;
    }

    /**
     * This overload keeps any spans in the CharSequence and does not re-apply gravity.
     */
    public final CommonDialog setMessage(CharSequence msg) {
        message.setText(msg);
        message.setVisibility(View.VISIBLE);

        return this;
    }

    public final CommonDialog setTitleText(String titleText) {
        int gravity = title.getGravity();
        // An empty or null title leaves the title view as it was laid out.
        if (StringUtils.isNotEmpty(titleText)) {
            SpanBuilder titleSpan = new SpanBuilder(titleText, new BoldStyleSpan());
            title.setText(titleSpan);
            title.setGravity(gravity);
            title.setVisibility(View.VISIBLE);
        }

        return this;
    }

    /**
     * Empty text leaves the button hidden or unchanged; a null listener keeps the previously set
     * one instead of clearing it.
     */
    public final CommonDialog setConfirmButton(String text, ConfirmListener listener) {
        if (StringUtils.isNotEmpty(text)) {
            SpanBuilder positiveSpan = new SpanBuilder(text, new BoldStyleSpan());
            tvConfirm.setVisibility(View.VISIBLE);
            tvConfirm.setText(positiveSpan);
            btnGroup.setVisibility(View.VISIBLE);

            if (null != listener) {
                this.confirmListener = listener;
            }
        }

        return this;
    }

    public final CommonDialog setConfirmText(String text) {
        return setConfirmButton(text, null);
    }

    public final CommonDialog setCancelText(String text) {
        return setCancelButton(text, null);
    }

    public final CommonDialog setCancelButton(String text, DialogInterface.OnCancelListener listener) {
        if (StringUtils.isNotEmpty(text)) {
            SpanBuilder negativeSpan = new SpanBuilder(text, new BoldStyleSpan());
            tvCancel.setVisibility(View.VISIBLE);
            tvCancel.setText(negativeSpan);
            btnGroup.setVisibility(View.VISIBLE);

            if (null != listener) {
                // This registers through Dialog, so it also fires on other cancels such as back
                // press, unlike the cancelListener field.
                this.setOnCancelListener(listener);
            }
        }

        return this;
    }

    @Override
    public void show() {
        super.show();

        Window window = getWindow();
        if (null != window) {
            WindowManager.LayoutParams params = window.getAttributes();
            // The width is a fixed 302dp, whatever the screen width, and the height wraps the
            // content.
            params.width = DisplayUtils.dpToPx(getContext(), 302.0f);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
    }

    public final CommonDialog displayDialog() {
        show();

        return this;
    }

    public final CommonDialog setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
        return this;
    }
}
