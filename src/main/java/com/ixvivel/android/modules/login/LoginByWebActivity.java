/*
 * Shows a login chooser with seven buttons that all route to login. Depending on the button, login
 * opens a third-party web login, the sign-in screen or the sign-up screen, or opens nothing. It
 * then finishes this activity in every case. onCreate switches the title when the intent carries a
 * non-empty "FROM" extra. It also builds a terms and privacy line whose two links close this
 * screen after opening.
 */
package com.ixvivel.android.modules.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.ixvivel.android.common.base.BaseActivity;
import com.ixvivel.android.common.utils.URLSpanNoUnderline;
import com.ixvivel.sdk.R;

import tornevel.SpanBuilder;
import tornevel.StringUtils;

public class LoginByWebActivity extends BaseActivity {

    /**
     * A link span that opens its URL through the parent's onClick and then finishes this activity.
     */
    class InnweURLSpanNoUnderline extends URLSpanNoUnderline {
      
        public InnweURLSpanNoUnderline(String url) {
            super(url);
        }
        
        @Override
        public void onClick(View widget) {
            super.onClick(widget);
            finish();
        }
    }

    private static final String TAG = LoginByWebActivity.class.getSimpleName();

    @Bind(R.id.a3k) TextView privacyText;
    @Bind(R.id.title_text) TextView titleText;

    private String from;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            from = intent.getStringExtra("FROM");
        }

        // Only whether FROM is empty matters here; its value is not used anywhere else in this
        // class.
        if (StringUtils.isNotEmpty(from)) {
            titleText.setText(R.string.k1);
        }

        SpanBuilder spanBuilder = new SpanBuilder();
        // The plain parts use one color, and the two link phrases use another color together with
        // a URL span.
        spanBuilder.appendWithSpan("Login means you agree \n ", new ForegroundColorSpan(getResources().getColor(R.color.b5)));
        spanBuilder.appendWithSpans("Terms of use", new InnweURLSpanNoUnderline("http://www.videoportal.example/mobile_user_agreement"), new ForegroundColorSpan(getResources().getColor(R.color.ax)));
        spanBuilder.appendWithSpan(" and ", new ForegroundColorSpan(getResources().getColor(R.color.b5)));
        spanBuilder.appendWithSpans("Privacy Policy", new InnweURLSpanNoUnderline("http://www.videoportal.example/mobile_privacy_policy"), new ForegroundColorSpan(getResources().getColor(R.color.ax)));

        // LinkMovementMethod lets taps on the URL spans reach their onClick. Without it the links
        // would not respond.
        privacyText.setMovementMethod(LinkMovementMethod.getInstance());
        privacyText.setText(spanBuilder);
    }

    @OnClick({R.id.bn, R.id.bp, R.id.em, R.id.bs, R.id.bt, R.id.a44, R.id.vt})
    public void login(View v){
        switch (v.getId()){
            // vt and em start nothing, so for them the finish below only closes the chooser.
            case R.id.vt:
                finish();
                break;
            case R.id.em:
                break;
            case R.id.bn:
                LoginWebViewActivity.launch(activityContext,"facebook");
                break;
            case R.id.bp:
                LoginWebViewActivity.launch(activityContext,"google");
                break;
            case R.id.bs:
                startActivity(new Intent(activityContext, SigninActivity.class));
                break;
            case R.id.bt:
                LoginWebViewActivity.launch(activityContext,"twitter");
                break;
            case R.id.a44:
                startActivity(new Intent(activityContext, SignupActivity_V2.class));
                break;
        }
        // finish runs after every branch, so the chooser closes once the next screen has been
        // started.
        finish();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.dq;
    }
}
