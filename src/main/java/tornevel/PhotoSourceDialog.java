/*
 * Builds and shows an AlertDialog listing items and reports the tapped index through listener. Its
 * fields are read when show() runs, so title, titleColor and cancelable must be set before it. The
 * latest dialog is kept so dismiss() can close it.
 */
package tornevel;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

/**
 * List dialog asking where a photo comes from; the index of the tapped item goes to listener,
 * read at tap time. The title row is its cancel row: a tap on it dismisses the dialog.
 */
public final class PhotoSourceDialog {
    private final Context context;
    private final String[] items;
    public boolean cancelable = true;
    public String title;
    public int titleColor;
    public PhotoSourceListener listener;
    private AlertDialog dialog;

    public PhotoSourceDialog(Context context, String[] items) {
        this.context = context;
        this.items = items;
    }

    public final void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != null) {
            TextView titleView = new TextView(context);
            // 16 dp converted to pixels; on a density-2 screen this is 32 px on each side.
            int padding = (int) (context.getResources().getDisplayMetrics().density * 16);
            titleView.setPadding(padding, padding, padding, padding);
            titleView.setText(title);
            titleView.setTextColor(titleColor);
            titleView.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    dismiss();
                }
            });
            builder.setCustomTitle(titleView);
        }
        // which is the index into items, e.g. 0 for the first entry. An AlertDialog list closes
        // itself after a tap.
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                // With no listener set, a tap only closes the dialog.
                if (listener != null) {
                    listener.onSourceSelected(which);
                }
            }
        });
        // When cancelable is false, the back key does not close the dialog.
        builder.setCancelable(cancelable);
        // Each call builds a new dialog, and only the latest is held for dismiss().
        dialog = builder.show();
    }

    public final void dismiss() {
        // Before the first show() there is nothing to close, so the call does nothing.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
