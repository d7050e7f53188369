/*
 * Binds and releases the two view fields of RoomLuckyDrawDelegate. bind looks up the countdown
 * TextView and the lucky draw layout by id in the source, and ButterKnife fails if either view is
 * missing. unbind sets both fields back to null.
 */
package com.ixvivel.android.modules.liveroom.lucky_draw;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixvivel.sdk.R;

public class RoomLuckyDrawDelegate$$ViewBinder<T extends RoomLuckyDrawDelegate>
  implements ButterKnife.ViewBinder<T>
{
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source)
  {
    target.countdownText = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.pi, "field 'countdownText'"), R.id.pi, "field 'countdownText'"));
    target.luckydrawLayout = ((View)finder.findRequiredView(source, R.id.pj, "field 'luckydrawLayout'"));
  }

  @Override
  public void unbind(T target)
  {
    target.countdownText = null;
    target.luckydrawLayout = null;
  }
}
