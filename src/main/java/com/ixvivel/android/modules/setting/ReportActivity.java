/*
 * Feedback form screen. The subtitle view acts as a send button that checks the suggestion field,
 * then the contact field, shows a progress dialog and hands both texts to SupportApi. The result
 * arrives later as a bus event. That event closes the dialog and either finishes the screen or
 * shows an error toast.
 */
package com.ixvivel.android.modules.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import butterknife.Bind;

import com.ixvivel.android.common.base.BaseActivity;
import com.ixvivel.android.common.base.EventWrapper;
import com.ixvivel.sdk.R;

import tornevel.ApiError;
import tornevel.StringUtils;
import tornevel.SupportApi;
import tornevel.UserSession;

public class ReportActivity extends BaseActivity {
  @Bind(R.id.y_)
  EditText suggestionEdit;
  @Bind(R.id.q5)
  EditText mailEdit;
    /**
     * Created at the end of onCreate. The click listener reads it only when tapped, and by then it
     * is already set.
     */
    SupportApi reporter;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTitleRes(R.string.cv);
    subTitleView.setText(getResString(R.string.da));
    subTitleView.setOnClickListener(new View.OnClickListener() {
      @Override public final void onClick(View v) {
          StringBuilder sb_suggest = new StringBuilder();
          sb_suggest.append(ReportActivity.this.suggestionEdit.getText().toString());
          // An empty suggestion stops here with the rt toast and focus moved to that field. The
          // contact field is checked only once a suggestion exists.
          if (StringUtils.isEmpty(sb_suggest.toString())) {
              ReportActivity.this.showToast(ReportActivity.this.getResources().getString(R.string.rt));
              ReportActivity.this.suggestionEdit.requestFocus();
          } else {
              StringBuilder sb_contcat = new StringBuilder();
              sb_contcat.append(ReportActivity.this.mailEdit.getText().toString());
            if (StringUtils.isEmpty(sb_contcat.toString())) {
                  ReportActivity.this.showToast(ReportActivity.this.getResources().getString(R.string.rk));
                  ReportActivity.this.mailEdit.requestFocus();
            }else{
                ReportActivity.this.showProgressDialog("");
                // The contact text goes before the suggestion text in this call. The progress
                // dialog stays up until a 45103 or 45104 event arrives.
                reporter.submitFeedback(UserSession.getUserId(), sb_contcat.toString(), sb_suggest.toString(),"ban");
            }
          }
        }
    });
      reporter = new SupportApi();
  }

  @Override public final void onBusEvent(EventWrapper ew) {
    super.onBusEvent(ew);
    // Any other code is handled only by the base class call above.
    switch (ew.getEventCode()) {
      // Code 45103 closes the dialog, shows the rs toast and leaves the screen.
      case 45103:
        this.dismissProgressDialog();
        this.showToast(this.getString(R.string.rs));
        this.finish();
        break;
      case 45104:
        this.dismissProgressDialog();
        // Data for code 45104 is cast to ApiError, and rn is passed as the fallback text for the
        // toast.
        this.showToastWithFallback((ApiError)ew.getData(), this.getString(R.string.rn));
        break;
    }
  }

  @Override public final int getLayoutResId() {
    return R.layout.f5;
  }
}
