/*
 * Shows a wrap-content dialog with a fixed title and a list of the shared ListState entries. A
 * selected row has a visible indicator and darker text; an unselected row has a hidden indicator
 * and lighter text. The close button only dismisses the dialog; the db view dismisses it and then
 * calls confirmListener if one was set.
 */
package com.ixvivel.android.modules.liveroom.noble_hide;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixvivel.sdk.R;

import tornevel.BaseListAdapter;
import tornevel.KeyedFlag;
import tornevel.ListState;
import tornevel.ViewHolderHelper;

public class NobleHideConfirmDialog extends Dialog {

    /**
     * Set by the caller before show; called with this dialog and 0 after the dialog is dismissed.
     */
    DialogInterface.OnClickListener confirmListener = null;

    private BaseListAdapter<KeyedFlag> adapter;

    @Bind(R.id.a0a)
    TextView title;
    @Bind(R.id.r_)
    RecyclerView messageRecyclerView;

    public NobleHideConfirmDialog(Context context) {
        super(context, R.style.m);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, and binding has to
        // follow setContentView so the views exist.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.d6);
        ButterKnife.bind(this);
        Window window = getWindow();
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
        }
        setCanceledOnTouchOutside(false);
        title.setText(getContext().getString(R.string.rx));

        messageRecyclerView.setItemAnimator(null);
        // The window wraps its content, so the list gets a non-exact spec and this layout manager
        // sizes it from its rows.
        messageRecyclerView.setLayoutManager(new CompatLinearLayoutManager());
        messageRecyclerView.setAdapter(adapter = new BaseListAdapter<KeyedFlag>(getContext()) {
            @Override
            public int getItemLayoutId() {
                return R.layout.d7;
            }

            @Override
            public void bind(ViewHolderHelper holder, KeyedFlag item, int position) {
                // INVISIBLE rather than GONE keeps the indicator's space, so unselected rows stay
                // aligned.
                holder.getView(R.id.ct).setVisibility(item.selected ? View.VISIBLE : View.INVISIBLE);
                TextView textView = (TextView) holder.getView(R.id.ra);
                textView.setText(item.value);
                int titleColor = Color.parseColor("#868686");
                int hideColor = Color.parseColor("#cecece");
                textView.setTextColor(item.selected ? titleColor : hideColor);
            }
        });
        // Rows are taken from the shared ListState holder once, when the dialog is created.
        adapter.setItems(ListState.Holder.getInstance().entries);
    }

    @Override
    public void show() {
        super.show();
    }

    @OnClick({R.id.close_btn, R.id.db})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.close_btn:
                dismiss();
                break;
            case R.id.db:
                dismiss();
                if (confirmListener != null) {
                    confirmListener.onClick(this, 0);
                }
                break;
        }
    }
}
