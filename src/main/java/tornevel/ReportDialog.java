/*
 * Bottom sheet listing report reasons; tapping a reason dismisses the dialog and passes that row's
 * displayed text to listener, while the cancel row only dismisses. The reported string is read
 * from the TextView at click time, so it is whatever the layout shows for that row. onCreate
 * lightens the dim behind the sheet, and show closes an instance that is already visible before
 * showing again.
 */
package tornevel;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixvivel.sdk.R;

public final class ReportDialog extends BaseBottomDialog {
    /**
     * Optional; when null, picking a reason still dismisses but reports nothing.
     */
    public ReportCallback listener;
    private final Context context;

    @Override
    public final int getLayoutId() {
        return R.layout.fw;
    }

    public ReportDialog(Context context) {
        super(context, (byte) 0);
        this.context = context;
    }

    /**
     * Shared by all six reason listeners; dismiss is called before the callback, and the reason
     * text is passed on unchanged, even when empty.
     */
    public static final void submitReport(ReportDialog dialog, String reason) {
        dialog.dismiss();
        ReportCallback reportCallback = dialog.listener;
        if (reportCallback != null) {
            reportCallback.onReport(reason);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // dimAmount runs from 0 (no dim) to 1 (fully dark); 0.3 darkens the content behind
            // only lightly.
            layoutParams.dimAmount = 0.3f;
            window.setAttributes(layoutParams);
        }
        TextView tv_report_pornograohic = (TextView) findViewById(R.id.tv_report_pornograohic);
        View.OnClickListener pornographicListener = new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Each listener looks its row up again by id instead of using the clicked view;
                // the six listeners differ only in that id, which must match the view they are set
                // on.
                TextView textView = (TextView) ReportDialog.this.findViewById(R.id.tv_report_pornograohic);
                submitReport(ReportDialog.this, textView.getText().toString());
            }
        };
        tv_report_pornograohic.setOnClickListener(pornographicListener);

        TextView tv_report_illegal_or_violence = (TextView) findViewById(R.id.tv_report_illegal_or_violence);
        View.OnClickListener illegalOrViolenceListener = new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                TextView textView = (TextView) ReportDialog.this.findViewById(R.id.tv_report_illegal_or_violence);
                submitReport(ReportDialog.this, textView.getText().toString());
            }
        };
        tv_report_illegal_or_violence.setOnClickListener(illegalOrViolenceListener);

        TextView tv_report_endanger_personal = (TextView) findViewById(R.id.tv_report_endanger_personal);
        View.OnClickListener endangerPersonalListener = new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                TextView textView = (TextView) ReportDialog.this.findViewById(R.id.tv_report_endanger_personal);
                submitReport(ReportDialog.this, textView.getText().toString());
            }
        };
        tv_report_endanger_personal.setOnClickListener(endangerPersonalListener);

        TextView tv_report_smoking_or_vaping = (TextView) findViewById(R.id.tv_report_smoking_or_vaping);
        View.OnClickListener smokingOrVapingListener = new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                TextView textView = (TextView) ReportDialog.this.findViewById(R.id.tv_report_smoking_or_vaping);
                submitReport(ReportDialog.this, textView.getText().toString());
            }
        };
        tv_report_smoking_or_vaping.setOnClickListener(smokingOrVapingListener);

        TextView tv_report_illegal_cover = (TextView) findViewById(R.id.tv_report_illegal_cover);
        View.OnClickListener illegalCoverListener = new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                TextView textView = (TextView) ReportDialog.this.findViewById(R.id.tv_report_illegal_cover);
                submitReport(ReportDialog.this, textView.getText().toString());
            }
        };
        tv_report_illegal_cover.setOnClickListener(illegalCoverListener);

        TextView tv_report_others = (TextView) findViewById(R.id.tv_report_others);
        View.OnClickListener othersListener = new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                TextView textView = (TextView) ReportDialog.this.findViewById(R.id.tv_report_others);
                submitReport(ReportDialog.this, textView.getText().toString());
            }
        };
        tv_report_others.setOnClickListener(othersListener);

        ((TextView) findViewById(R.id.tv_report_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                dismiss();
            }
        });
    }

    @Override
    public final void show() {
        // A second show while visible first dismisses the current window and then shows it again.
        if (isShowing()) {
            dismiss();
        }
        super.show();
    }
}
