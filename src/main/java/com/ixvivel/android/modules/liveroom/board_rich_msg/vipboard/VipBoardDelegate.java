/*
 * Runs the VIP board the same way as the message board, but it admits only area 3 messages and
 * holds back the current user's own messages while stopped. onStop turns buffering on. While
 * buffering, canDisplay parks those messages in pendingMessages instead of letting them show.
 * onStart turns buffering off and re-enqueues whatever was parked.
 */
package com.ixvivel.android.modules.liveroom.board_rich_msg.vipboard;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Bind;

import com.ixvivel.android.common.base.BaseActivity;
import com.ixvivel.sdk.R;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import tornevel.BroadcastMessage;
import tornevel.BroadcastQueuePresenter;
import tornevel.BubbleManager;
import tornevel.SafeHandler;
import tornevel.VipBoardViewPool;
import tornevel.UserSession;
import tornevel.ViewPool;

/**
 * VipBoard.
 */
public class VipBoardDelegate extends BroadcastQueuePresenter {
  private boolean active = true;
  private SafeHandler messageQueue = new SafeHandler();
  private ViewPool boardHolder;
  private boolean buffering = false;
  private BlockingQueue<BroadcastMessage> pendingMessages = new LinkedBlockingQueue<>();

  @Bind(R.id.oo) RelativeLayout liveBoardLayout;

  public VipBoardDelegate(BaseActivity activity) {
    super(activity);
  }

  @Override public final BubbleManager createDisplayer() {
    boardHolder = new VipBoardViewPool(getActivity());
    return new BubbleManager(getActivity(), liveBoardLayout, messageQueue, boardHolder);
  }

  @Override public final void bindView(View view) {
    super.bindView(view);
  }

  @Override public final void unbindView() {
    active = false;
    super.unbindView();
  }

  @Override public final boolean shouldEnqueue(BroadcastMessage message) {
    if (message == null) {
      return false;
    }
    if (message.area != 3) {
      return false;
    }
    return true;
  }

  /**
   * Messages from other users pass even while buffering; with buffering on, a message whose userId
   * equals UserSession.getUserId() is queued and false is returned.
   */
  @Override public final boolean canDisplay(BroadcastMessage message) {
    if (!buffering || message.userId != UserSession.getUserId()) {
      return true;
    }
    pendingMessages.offer(message);
    return false;
  }

  @Override public final void onStop() {
    buffering = true;
    super.onStop();
  }

  @Override public final void onStart() {
    super.onStart();
    // Buffering goes off before the re-enqueue so that any later canDisplay check lets the parked
    // messages through.
    buffering = false;
    enqueueAll(pendingMessages);
    pendingMessages.clear();
  }
}
