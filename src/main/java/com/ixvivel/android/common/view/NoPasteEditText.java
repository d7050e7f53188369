package com.ixvivel.android.common.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 禁止白名单之外的功能
 */
public class NoPasteEditText extends EditText {
    public NoPasteEditText(Context context) {
        super(context);
    }

    public NoPasteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoPasteEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        // Clearing on every return to visible also discards anything copied in other apps while
        // this window was hidden, not only text copied here.
        if (visibility == VISIBLE) { // 进入该页面后清空剪切板
            clearClipboard();
        }
        super.onWindowVisibilityChanged(visibility);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // Only select all, cut and copy reach EditText; every other id, paste included, is dropped
        // and reported as handled.
        switch (id) {
            case android.R.id.selectAll: // full select
            case android.R.id.cut: // cut
            case android.R.id.copy: // copy
                return super.onTextContextMenuItem(id);
            case android.R.id.paste: // paste
                clearClipboard(); // Clean the Clipboard
                // Returning true here "consumes" the event so that the hosting app never sees it
                // and never does its own pasting.
                break;
        }
        return true;
    }

    /**
     * Clear the clipboard
     */
    private void clearClipboard() {
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            // The clip is replaced by an empty plain-text clip rather than removed.
            clipboard.setPrimaryClip(ClipData.newPlainText(null, ""));
        }
    }
}
