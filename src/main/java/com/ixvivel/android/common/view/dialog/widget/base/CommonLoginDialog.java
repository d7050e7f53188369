/*
 * A full-screen login prompt with four provider icons, a sign-up link and a line of legal links.
 * Every handled click dismisses the dialog first, then either opens LoginWebViewActivity with a
 * provider name or starts SigninActivity or SignupActivity_V2. A tap on the root layout only
 * dismisses. The two link spans run their base click handling and then dismiss. show() stretches
 * the window to the display width and to the full-screen height.
 */
package com.ixvivel.android.common.view.dialog.widget.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixvivel.android.common.utils.URLSpanNoUnderline;
import com.ixvivel.android.modules.login.LoginWebViewActivity;
import com.ixvivel.android.modules.login.SigninActivity;
import com.ixvivel.android.modules.login.SignupActivity_V2;
import com.ixvivel.sdk.R;

import tornevel.DisplayUtils;
import tornevel.SpanBuilder;
import tornevel.StringUtils;

public class CommonLoginDialog extends Dialog implements View.OnClickListener {

    @Bind(R.id.a3k)
    TextView privacyText;
    @Bind(R.id.title_text)
    TextView titleText;
    @Bind(R.id.bn)
    ImageView mFacebookBtn;
    @Bind(R.id.bt)
    ImageView mTwitterBtn;
    @Bind(R.id.bp)
    ImageView mGoogleplusBtn;
    @Bind(R.id.bs)
    ImageView mTelephoneBtn;
    @Bind(R.id.a44)
    TextView mSignUp;
    @Bind(R.id.vt)
    RelativeLayout mRootLayout;

    private Context context;
    private String title;

    public CommonLoginDialog(Context context, String title) {
        super(context, R.style.k);

        this.context = context;
        this.title = title;
        View view = LayoutInflater.from(this.context).inflate(R.layout.dq, null);
        ButterKnife.bind(this, view);
        setContentView(view);

        // The title argument only decides whether R.string.k1 is set; the passed text itself is
        // never displayed.
        if (StringUtils.isNotEmpty(this.title)) {
            titleText.setText(R.string.k1);
        }
        // Plain text uses R.color.b5, and the two link labels use R.color.ax together with a link
        // span that also dismisses the dialog.
        SpanBuilder sb = new SpanBuilder();
        sb.appendWithSpans("Login means you agree \n ", new ForegroundColorSpan(context.getResources().getColor(R.color.b5)));
        sb.appendWithSpans("Terms of use", new InnweURLSpanNoUnderline("http://www.streaming-app.example/mobile_user_agreement"), new ForegroundColorSpan(context.getResources().getColor(R.color.ax)));
        sb.appendWithSpans(" and ", new ForegroundColorSpan(context.getResources().getColor(R.color.b5)));
        sb.appendWithSpans("Privacy Policy", new InnweURLSpanNoUnderline("http://www.streaming-app.example/mobile_privacy_policy"), new ForegroundColorSpan(context.getResources().getColor(R.color.ax)));

        // Without LinkMovementMethod, taps on the text would not reach the link spans.
        privacyText.setMovementMethod(LinkMovementMethod.getInstance());
        privacyText.setText(sb);
        mFacebookBtn.setOnClickListener(this);
        mTwitterBtn.setOnClickListener(this);
        mGoogleplusBtn.setOnClickListener(this);
        mTelephoneBtn.setOnClickListener(this);
        mSignUp.setOnClickListener(this);
        // Since the dialog fills the screen, this root click is how a tap on empty space closes
        // it, despite setCanceledOnTouchOutside(false).
        mRootLayout.setOnClickListener(this);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        // Ids map to the bound fields: bn Facebook, bp Google+, bs telephone, bt Twitter, vt root
        // and a44 sign-up. Any other id is ignored.
        switch (view.getId()) {
            case R.id.bn:
                dismiss();
                LoginWebViewActivity.launch(context, "facebook");
                break;
            case R.id.bp:
                dismiss();
                LoginWebViewActivity.launch(context, "google");
                break;
            case R.id.bs:
                dismiss();
                intent = new Intent(context, SigninActivity.class);
                context.startActivity(intent);
                break;
            case R.id.bt:
                dismiss();
                LoginWebViewActivity.launch(context, "twitter");
                break;
            case R.id.vt:
                dismiss();
                break;
            case R.id.a44:
                dismiss();
                intent = new Intent(context, SignupActivity_V2.class);
                context.startActivity(intent);
                break;
        }
    }

    @Override
    public void show() {
        super.show();

        Window window = getWindow();
        if (null != window) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = DisplayUtils.getDisplayWidth(getContext());
            // Together with the display width, this makes the window cover the whole screen.
            params.height = DisplayUtils.getFullScreenHeight(getContext());
            window.setAttributes(params);
        }
    }

    /**
     * A non-static inner class, so onClick can call the enclosing dialog's dismiss after the base
     * span's click handling.
     */
    class InnweURLSpanNoUnderline extends URLSpanNoUnderline {

        public InnweURLSpanNoUnderline(String url) {
            super(url);
        }

        @Override
        public void onClick(View widget) {
            super.onClick(widget);
            dismiss();
        }
    }
}
