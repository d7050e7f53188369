/*
 * Looks up the eleven views that the big-gift delegate hands to its animators, ten ViewStubs and
 * one plain View, and stores them in the delegate's package-private fields. The binder shares that
 * package so that it can assign those fields directly. Each view is required, so a missing id or a
 * wrong type stops binding with the quoted field name as its description. The delegate's init
 * methods pass these stubs to the animator constructors, so they use whatever bind stored here;
 * unbind nulls all eleven fields.
 */
package com.ixvivel.android.modules.liveroom.giftanim.biggift;

import android.view.View;
import android.view.ViewStub;

import butterknife.ButterKnife;

import com.ixvivel.sdk.R;

public class BigGiftAnimDelegate$$ViewBinder<T extends BigGiftAnimDelegate>
    implements ButterKnife.ViewBinder<T>
{

    @Override
    public void bind(ButterKnife.Finder finder, T t, Object obj)
    {
        t.kissViewStub = (ViewStub)finder.castView((View)finder.findRequiredView(obj, R.id.i5, "field 'kissViewStub'"), R.id.i5, "field 'kissViewStub'");
        // The kiss background is bound as a plain View, not a stub, so no cast is applied.
        t.kissBgView = (View)finder.findRequiredView(obj, R.id.nd, "field 'kissBgView'");
        t.yachtBgStub = (ViewStub)finder.castView((View)finder.findRequiredView(obj, R.id.a6v, "field 'yachtBgStub'"), R.id.a6v, "field 'yachtBgStub'");
        t.yachtLayoutStub = (ViewStub)finder.castView((View)finder.findRequiredView(obj, R.id.a6w, "field 'yachtLayoutStub'"), R.id.a6w, "field 'yachtLayoutStub'");
        t.fireBalloonLayoutStub = (ViewStub)finder.castView((View)finder.findRequiredView(obj, R.id.gr, "field 'fireBalloonLayoutStub'"), R.id.gr, "field 'fireBalloonLayoutStub'");
        t.motoLayoutStub = (ViewStub)finder.castView((View)finder.findRequiredView(obj, R.id.ri, "field 'motoLayoutStub'"), R.id.ri, "field 'motoLayoutStub'");
        t.roadsterBgStub = (ViewStub)finder.castView((View)finder.findRequiredView(obj, R.id.vl, "field 'roadsterBgStub'"), R.id.vl, "field 'roadsterBgStub'");
        t.roadsterLayoutStub = (ViewStub)finder.castView((View)finder.findRequiredView(obj, R.id.vm, "field 'roadsterLayoutStub'"), R.id.vm, "field 'roadsterLayoutStub'");
        t.flyLoveLayoutStub = (ViewStub)finder.castView((View)finder.findRequiredView(obj, R.id.i1, "field 'flyLoveLayoutStub'"), R.id.i1, "field 'flyLoveLayoutStub'");
        t.svgaLayoutStub = (ViewStub)finder.castView((View)finder.findRequiredView(obj, R.id.ir, "field 'svgaLayoutStub'"), R.id.ir, "field 'svgaLayoutStub'");
        t.level2BigAnimStub = (ViewStub)finder.castView((View)finder.findRequiredView(obj, R.id.nr, "field 'level2BigAnimStub'"), R.id.nr, "field 'level2BigAnimStub'");
    }

    /**
     * Clears the same eleven fields that bind set. Animators created before this call were given
     * the stubs through their constructors, so clearing these fields does not affect them.
     */
    @Override
    public void unbind(T t)
    {
        t.kissViewStub = null;
        t.kissBgView = null;
        t.yachtBgStub = null;
        t.yachtLayoutStub = null;
        t.fireBalloonLayoutStub = null;
        t.motoLayoutStub = null;
        t.roadsterBgStub = null;
        t.roadsterLayoutStub = null;
        t.flyLoveLayoutStub = null;
        t.svgaLayoutStub = null;
        t.level2BigAnimStub = null;
    }
}
