/*
 * Adds a hidden, centered text bar to a root view group and updates it from events. Event 28679
 * sets the bar's text to the listener's unread count and shows the bar only when that count is
 * positive. Tapping the bar hides it and calls the listener.
 */
package com.ixvivel.android.modules.message_box;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvivel.android.common.base.BaseActivity;
import com.ixvivel.android.common.base.EventWrapper;

import tornevel.BaseController;

/**
 * The "new messages" bar of the board: shown with the unread count when new board messages are
 * saved (28679) while the board is open; a tap hides it and lets the listener load them.
 */
public final class NewMessageDelegate extends BaseController {

    public interface NewMessageListener {
        void onNewMessageClick();

        int getUnreadCount();
    }

    private final NewMessageListener listener;
    private TextView barView;

    public NewMessageDelegate(BaseActivity activity, NewMessageListener listener) {
        super(activity);
        this.listener = listener;
    }

    public void attachTo(View root) {
        // A root that is not a ViewGroup gets no bar, and barView stays null, so onEvent ignores
        // every event.
        if (!(root instanceof ViewGroup)) {
            return;
        }
        barView = new TextView(root.getContext());
        barView.setGravity(Gravity.CENTER);
        barView.setVisibility(View.GONE);
        barView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bar is hidden before the listener is called, so a listener that loads the
                // messages finds the bar already gone.
                barView.setVisibility(View.GONE);
                listener.onNewMessageClick();
            }
        });
        ((ViewGroup) root).addView(barView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void onEvent(EventWrapper event) {
        if (event == null || barView == null || event.getEventCode() != 28679) {
            return;
        }
        int count = listener.getUnreadCount();
        barView.setText(String.valueOf(count));
        // A count of 0 or less hides the bar: a count of 3 shows "3", while 0 keeps the bar gone.
        barView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }
}
