/*
 * Forwards profile launches to UserProfileActivity_V1.start, and itself reports a layout id of 0
 * and no small-window support.
 */
package com.ixvivel.android.modules.profile;

import android.content.Context;

import com.ixvivel.android.common.base.BaseActivity;
import com.ixvivel.android.modules.profile_v1.UserProfileActivity_V1;

public class UserProfileActivity extends BaseActivity {

  public static void start(Context ctx, int userId) {
    UserProfileActivity_V1.start(ctx, userId);
  }

  @Override public final int getLayoutResId() {
    return 0;
  }

  @Override public final boolean supportsSmallWindow() {
    return false;
  }
}
