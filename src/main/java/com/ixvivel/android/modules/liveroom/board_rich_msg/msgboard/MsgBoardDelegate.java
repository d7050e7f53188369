/*
 * Runs the message-board area on top of BroadcastQueuePresenter. shouldEnqueue admits only
 * non-null messages whose area is 1, canDisplay passes every admitted message, and createDisplayer
 * builds a BubbleManager that draws into liveBoardLayout using a MsgBoardViewPool and this
 * object's handler.
 */
package com.ixvivel.android.modules.liveroom.board_rich_msg.msgboard;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Bind;

import com.ixvivel.android.common.base.BaseActivity;
import com.ixvivel.sdk.R;

import tornevel.BroadcastMessage;
import tornevel.BroadcastQueuePresenter;
import tornevel.BubbleManager;
import tornevel.MsgBoardViewPool;
import tornevel.SafeHandler;
import tornevel.ViewPool;

/**
 * MsgBoard.
 */
public class MsgBoardDelegate extends BroadcastQueuePresenter {
  private boolean active = true;
  private SafeHandler messageQueue = new SafeHandler();
  private ViewPool boardHolder;

  @Bind(R.id.o8) RelativeLayout liveBoardLayout;

  public MsgBoardDelegate(BaseActivity activity) {
    super(activity);
  }

  /**
   * liveBoardLayout is filled by the generated binder, so the view must be bound before this runs
   * or the BubbleManager receives null.
   */
  @Override public final BubbleManager createDisplayer() {
    boardHolder = new MsgBoardViewPool(getActivity());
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
    if (message.area != 1) {
      return false;
    }
    return true;
  }

  @Override public final boolean canDisplay(BroadcastMessage message) {
    return true;
  }
}
