/*
 * Binds the two barrage row containers of DanmuDelegate_V2 to their layout views through
 * ButterKnife, and sets both fields back to null on unbind.
 */
package com.ixvivel.android.modules.liveroom.danmu;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.ixvivel.sdk.R;

public class DanmuDelegate_V2$$ViewBinder<T extends DanmuDelegate_V2> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, T t, Object obj) {
        // findRequiredView fails when the bound layout has no view with that id, so both rows must
        // be present in it.
        t.liveDanmuLayout1 = (RelativeLayout) finder.castView((View) finder.findRequiredView(obj, R.id.oa, "field 'liveDanmuLayout1'"), R.id.oa, "field 'liveDanmuLayout1'");
        t.liveDanmuLayout2 = (RelativeLayout) finder.castView((View) finder.findRequiredView(obj, R.id.ob, "field 'liveDanmuLayout2'"), R.id.ob, "field 'liveDanmuLayout2'");
    }

    @Override
    public void unbind(T t) {
        t.liveDanmuLayout1 = null;
        t.liveDanmuLayout2 = null;
    }
}
