/*
 * A dialog with no title bar whose message view and two buttons are bound through ButterKnife
 * after setContentView in onCreate. Either button just dismisses it.
 */
package com.ixvivel.android.modules.login;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixvivel.sdk.R;

public class RegisterConfirmDialog extends Dialog {

    @Bind(R.id.dc)
    TextView confirmMessageText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fr);
        ButterKnife.bind(this);
    }

    @OnClick({R.id.ok_btn, R.id.v1})
    public void onClick(View view) {
        dismiss();
        view.getId();
    }

    /**
     * Protected, so instances come from subclasses or code in this package.
     */
    protected RegisterConfirmDialog(Context context) {
        super(context);
    }
}
