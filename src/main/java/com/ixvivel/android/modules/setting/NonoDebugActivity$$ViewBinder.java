/*
 * Connects NonoDebugActivity's view fields and click handlers to its layout through ButterKnife's
 * ViewBinder interface. bind looks up each required view by id under the given source, casts it to
 * the field's declared widget type and stores it on the target. It then attaches a debounced click
 * listener to each clickable id, forwarding to the target's onClick or onScanClick. unbind clears
 * every field that bind filled. The ids and field names here must match the @Bind and @OnClick
 * annotations in NonoDebugActivity, because neither method checks them against each other.
 */
package com.ixvivel.android.modules.setting;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixvivel.sdk.R;

/**
 * Typed on T, which is NonoDebugActivity or a subclass, so bind can assign the activity's fields
 * directly. Those fields have no access modifier, so this works only because this class is in the
 * same package as the activity.
 */
public class NonoDebugActivity$$ViewBinder<T extends com.ixvivel.android.modules.setting.NonoDebugActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Runs every lookup in declaration order with no early return. The first id the finder cannot
   * locate throws, which leaves the later fields unset and attaches no click listeners. source is
   * the root the finder searches. target receives the fields and, through the anonymous listeners,
   * the click callbacks.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup. Each binding overwrites it before use, so nothing
    // carries over from one binding to the next.
    View view;
    // findRequiredView fails when the id is absent rather than returning null. The quoted
    // description names the field in that error, so a layout without this id is reported by field
    // name instead of surfacing later as a NullPointerException.
    view = finder.findRequiredView(source, R.id.iy, "field 'globalDispatcherUrlEdit'");
    // castView's result type is inferred from the assigned field, here EditText. A view of another
    // class under this id fails inside castView, with the same description, rather than at a later
    // use.
    target.globalDispatcherUrlEdit = finder.castView(view, R.id.iy, "field 'globalDispatcherUrlEdit'");
    view = finder.findRequiredView(source, R.id.iw, "field 'globalDispatcherEnvEdit'");
    target.globalDispatcherEnvEdit = finder.castView(view, R.id.iw, "field 'globalDispatcherEnvEdit'");
    view = finder.findRequiredView(source, R.id.a4n, "field 'useTestUrlCheck'");
    target.useTestUrlCheck = finder.castView(view, R.id.a4n, "field 'useTestUrlCheck'");
    view = finder.findRequiredView(source, R.id.pa, "field 'localTestUrlLayout'");
    // Assigned without castView because the field is declared as plain View, so any widget class
    // under this id is accepted.
    target.localTestUrlLayout = view;
    view = finder.findRequiredView(source, R.id.cw, "field 'cloudacsvrUrlEdit'");
    target.cloudacsvrUrlEdit = finder.castView(view, R.id.cw, "field 'cloudacsvrUrlEdit'");
    view = finder.findRequiredView(source, R.id.x4, "field 'shortvideosvrUrlEdit'");
    target.shortvideosvrUrlEdit = finder.castView(view, R.id.x4, "field 'shortvideosvrUrlEdit'");
    view = finder.findRequiredView(source, R.id.kw, "field 'imdispatcherUrlEdit'");
    target.imdispatcherUrlEdit = finder.castView(view, R.id.kw, "field 'imdispatcherUrlEdit'");
    view = finder.findRequiredView(source, R.id.q9, "field 'mcdispatcherUrlEdit'");
    target.mcdispatcherUrlEdit = finder.castView(view, R.id.q9, "field 'mcdispatcherUrlEdit'");
    view = finder.findRequiredView(source, R.id.jq, "field 'h5svrUrlEdit'");
    target.h5svrUrlEdit = finder.castView(view, R.id.jq, "field 'h5svrUrlEdit'");
    view = finder.findRequiredView(source, R.id.lm, "field 'imgsvrUrlEdit'");
    target.imgsvrUrlEdit = finder.castView(view, R.id.lm, "field 'imgsvrUrlEdit'");
    view = finder.findRequiredView(source, R.id.a4, "field 'applogsvrUrlEdit'");
    target.applogsvrUrlEdit = finder.castView(view, R.id.a4, "field 'applogsvrUrlEdit'");
    view = finder.findRequiredView(source, R.id.a2, "field 'applogAppIdEdit'");
    target.applogAppIdEdit = finder.castView(view, R.id.a2, "field 'applogAppIdEdit'");
    view = finder.findRequiredView(source, R.id.e1, "field 'countryEdit'");
    target.countryEdit = finder.castView(view, R.id.e1, "field 'countryEdit'");
    view = finder.findRequiredView(source, R.id.pc, "field 'locationEdit'");
    target.locationEdit = finder.castView(view, R.id.pc, "field 'locationEdit'");
    view = finder.findRequiredView(source, R.id.cy, "field 'clusterEdit'");
    target.clusterEdit = finder.castView(view, R.id.cy, "field 'clusterEdit'");
    view = finder.findRequiredView(source, R.id.qz, "field 'mediaulsvrUrlEdit'");
    target.mediaulsvrUrlEdit = finder.castView(view, R.id.qz, "field 'mediaulsvrUrlEdit'");
    view = finder.findRequiredView(source, R.id.qx, "field 'mediadlsvrUrlEdit'");
    target.mediadlsvrUrlEdit = finder.castView(view, R.id.qx, "field 'mediadlsvrUrlEdit'");
    view = finder.findRequiredView(source, R.id.ku, "field 'imageulsvrUrlEdit'");
    target.imageulsvrUrlEdit = finder.castView(view, R.id.ku, "field 'imageulsvrUrlEdit'");
    view = finder.findRequiredView(source, R.id.ks, "field 'imagedlsvrUrlEdit'");
    target.imagedlsvrUrlEdit = finder.castView(view, R.id.ks, "field 'imagedlsvrUrlEdit'");
    view = finder.findRequiredView(source, R.id.w0, "field 'rtcroomsvrUrlEdit'");
    target.rtcroomsvrUrlEdit = finder.castView(view, R.id.w0, "field 'rtcroomsvrUrlEdit'");
    view = finder.findRequiredView(source, R.id.vy, "field 'rtcPkRoomsvrUrlEdit'");
    target.rtcPkRoomsvrUrlEdit = finder.castView(view, R.id.vy, "field 'rtcPkRoomsvrUrlEdit'");
    view = finder.findRequiredView(source, R.id.fl, "field 'enterRoomEdit'");
    target.enterRoomEdit = finder.castView(view, R.id.fl, "field 'enterRoomEdit'");
    view = finder.findRequiredView(source, R.id.bg, "field 'browserEdit'");
    target.browserEdit = finder.castView(view, R.id.bg, "field 'browserEdit'");
    // These targets are CheckBox fields. The same type inference makes castView require a CheckBox
    // under each of these ids.
    view = finder.findRequiredView(source, R.id.a5p, "field 'videoLiveCheck'");
    target.videoLiveCheck = finder.castView(view, R.id.a5p, "field 'videoLiveCheck'");
    view = finder.findRequiredView(source, R.id.qv, "field 'mediaCodecCheck'");
    target.mediaCodecCheck = finder.castView(view, R.id.qv, "field 'mediaCodecCheck'");
    view = finder.findRequiredView(source, R.id.a5n, "field 'videoHudCheck'");
    target.videoHudCheck = finder.castView(view, R.id.a5n, "field 'videoHudCheck'");
    view = finder.findRequiredView(source, R.id.pd, "field 'loggerCheck'");
    target.loggerCheck = finder.castView(view, R.id.pd, "field 'loggerCheck'");
    view = finder.findRequiredView(source, R.id.wj, "field 'screenLoggerCheck'");
    target.screenLoggerCheck = finder.castView(view, R.id.wj, "field 'screenLoggerCheck'");
    view = finder.findRequiredView(source, R.id.u4, "field 'pushUrlEdit'");
    target.pushUrlEdit = finder.castView(view, R.id.u4, "field 'pushUrlEdit'");
    view = finder.findRequiredView(source, R.id.a5v, "field 'videoUrlEdit'");
    target.videoUrlEdit = finder.castView(view, R.id.a5v, "field 'videoUrlEdit'");
    view = finder.findRequiredView(source, R.id.u3, "field 'pushUrlCheck'");
    target.pushUrlCheck = finder.castView(view, R.id.u3, "field 'pushUrlCheck'");
    view = finder.findRequiredView(source, R.id.a5u, "field 'videoUrlCheck'");
    target.videoUrlCheck = finder.castView(view, R.id.a5u, "field 'videoUrlCheck'");
    view = finder.findRequiredView(source, R.id.x7, "field 'showUseridCheck'");
    target.showUseridCheck = finder.castView(view, R.id.x7, "field 'showUseridCheck'");
    view = finder.findRequiredView(source, R.id.x5, "field 'showMomentInfoCheck'");
    target.showMomentInfoCheck = finder.castView(view, R.id.x5, "field 'showMomentInfoCheck'");
    view = finder.findRequiredView(source, R.id.x8, "field 'showWeexDebugPanelCheck'");
    target.showWeexDebugPanelCheck = finder.castView(view, R.id.x8, "field 'showWeexDebugPanelCheck'");
    // The four TextView targets starting here receive version numbers in the activity's onCreate.
    // A missing id still fails the whole bind.
    view = finder.findRequiredView(source, R.id.yi, "field 'systemConfigTxt'");
    target.systemConfigTxt = finder.castView(view, R.id.yi, "field 'systemConfigTxt'");
    view = finder.findRequiredView(source, R.id.ij, "field 'giftResTxt'");
    target.giftResTxt = finder.castView(view, R.id.ij, "field 'giftResTxt'");
    view = finder.findRequiredView(source, R.id.qs, "field 'medalResTxt'");
    target.medalResTxt = finder.castView(view, R.id.qs, "field 'medalResTxt'");
    view = finder.findRequiredView(source, R.id.o1, "field 'lightUpResTxt'");
    target.lightUpResTxt = finder.castView(view, R.id.o1, "field 'lightUpResTxt'");
    // Spinner target. The activity attaches its adapter and selection listener later, in onCreate,
    // so the spinner has no adapter when it is bound.
    view = finder.findRequiredView(source, R.id.bh, "field 'browserUrlSpinner'");
    target.browserUrlSpinner = finder.castView(view, R.id.bh, "field 'browserUrlSpinner'");
    view = finder.findRequiredView(source, R.id.a6b, "field 'webContentsDebugCheck'");
    target.webContentsDebugCheck = finder.castView(view, R.id.a6b, "field 'webContentsDebugCheck'");
    view = finder.findRequiredView(source, R.id.fg, "field 'enterMomentIdEdit'");
    target.enterMomentIdEdit = finder.castView(view, R.id.fg, "field 'enterMomentIdEdit'");
    view = finder.findRequiredView(source, R.id.fe, "field 'enterCommentIdEdit'");
    target.enterCommentIdEdit = finder.castView(view, R.id.fe, "field 'enterCommentIdEdit'");
    view = finder.findRequiredView(source, R.id.a6s, "field 'wxSerEdit'");
    target.wxSerEdit = finder.castView(view, R.id.a6s, "field 'wxSerEdit'");
    // Cast to android.widget.Switch to match the field. A different toggle class under this id
    // would fail the cast.
    view = finder.findRequiredView(source, R.id.y8, "field 'streamConfigSwitch'");
    target.streamConfigSwitch = finder.castView(view, R.id.y8, "field 'streamConfigSwitch'");
    // Cast to ViewGroup. onCreate toggles its clickable state from the switch bound just above.
    view = finder.findRequiredView(source, R.id.no, "field 'streamInfoLayout'");
    target.streamInfoLayout = finder.castView(view, R.id.no, "field 'streamInfoLayout'");
    view = finder.findRequiredView(source, R.id.cf, "field 'streamSizeSpinner'");
    target.streamSizeSpinner = finder.castView(view, R.id.cf, "field 'streamSizeSpinner'");
    view = finder.findRequiredView(source, R.id.av, "field 'bitrateMaxEditText'");
    target.bitrateMaxEditText = finder.castView(view, R.id.av, "field 'bitrateMaxEditText'");
    view = finder.findRequiredView(source, R.id.au, "field 'bitrateInitEditText'");
    target.bitrateInitEditText = finder.castView(view, R.id.au, "field 'bitrateInitEditText'");
    view = finder.findRequiredView(source, R.id.aw, "field 'bitrateMinEditText'");
    target.bitrateMinEditText = finder.castView(view, R.id.aw, "field 'bitrateMinEditText'");
    // Last field binding. The click bindings below start only after every field has been assigned,
    // so a click handler can use any field without a null check.
    view = finder.findRequiredView(source, R.id.ce, "field 'filterCheckBox'");
    target.filterCheckBox = finder.castView(view, R.id.ce, "field 'filterCheckBox'");
    // Each click binding also requires its view but keeps no field for it; the view is used only
    // to attach the listener. Because the description names the method, a missing id reports which
    // handler lost its view. This id reaches onClick's R.id.ki case, which writes a fixed set of
    // Indonesia server values to ServerUrls.
    view = finder.findRequiredView(source, R.id.ki, "method 'onClick'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      // ButterKnife's DebouncingOnClickListener drops a click that arrives before its re-enable
      // runnable has run; that runnable is posted to the main thread after each accepted click.
      // The enabled flag is shared by all such listeners, so two taps on different buttons within
      // the same frame run only the first.
      @Override public void doClick(View p0) {
        // target is the final parameter captured by this anonymous class. onClick then picks the
        // action by switching on p0's id.
        target.onClick(p0);
      }
    });
    // Reaches the R.id.hd case, the Turkey preset, which writes ServerUrls directly and then
    // reloads the server boxes.
    view = finder.findRequiredView(source, R.id.hd, "method 'onClick'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Reaches the R.id.jy case, the Hong Kong preset. It differs from the Indonesia preset only in
    // country, location and cluster.
    view = finder.findRequiredView(source, R.id.jy, "method 'onClick'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Reaches the R.id.su case, a preset that points several services at one fixed host on
    // separate ports.
    view = finder.findRequiredView(source, R.id.su, "method 'onClick'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Reaches the R.id.ix case, which saves only the dispatcher list text and leaves the
    // environment box as it is.
    view = finder.findRequiredView(source, R.id.ix, "method 'onClick'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Reaches the R.id.cv case, the first of the single-field saves that apply the
    // compare-and-save rule to one ServerUrls value.
    view = finder.findRequiredView(source, R.id.cv, "method 'onClick'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.x3, "method 'onClick'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.kv, "method 'onClick'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.q8, "method 'onClick'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.jp, "method 'onClick'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.lk, "method 'onClick'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.a3, "method 'onClick'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Reaches the R.id.a1 case, which saves the app-log id with the same rule as the URL fields.
    view = finder.findRequiredView(source, R.id.a1, "method 'onClick'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.qy, "method 'onClick'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.qw, "method 'onClick'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.kt, "method 'onClick'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.kr, "method 'onClick'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Reaches the R.id.fj case, which opens a live room for the uid typed in enterRoomEdit when
    // that uid is positive and not the user's own.
    view = finder.findRequiredView(source, R.id.fj, "method 'onClick'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Reaches the R.id.sr case, which opens the typed address in the browser and moves it to the
    // front of the stored history.
    view = finder.findRequiredView(source, R.id.sr, "method 'onClick'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Reaches the R.id.x6 case, which writes the stored settings file to the debug log.
    view = finder.findRequiredView(source, R.id.x6, "method 'onClick'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Reaches the R.id.ii case, which writes the cached gift list file to the debug log when it is
    // not empty.
    view = finder.findRequiredView(source, R.id.ii, "method 'onClick'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Reaches the R.id.el case, which clears the SdCardConfig configuration and confirms with a
    // toast.
    view = finder.findRequiredView(source, R.id.el, "method 'onClick'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Reaches the R.id.cs case, which runs closeApp immediately whether or not any server value
    // changed.
    view = finder.findRequiredView(source, R.id.cs, "method 'onClick'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.e0, "method 'onClick'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.pb, "method 'onClick'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.cx, "method 'onClick'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.qr, "method 'onClick'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.o0, "method 'onClick'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Reaches the R.id.t3 case, which logs the cached paster list file the same way the gift case
    // logs its list.
    view = finder.findRequiredView(source, R.id.t3, "method 'onClick'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Reaches the R.id.hk case, which installs a fixed three-host dispatcher list and clears and
    // locks the environment box.
    view = finder.findRequiredView(source, R.id.hk, "method 'onClick'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // This id and the five that follow each call applyDispatcherEnv with a different fixed
    // environment name.
    view = finder.findRequiredView(source, R.id.zp, "method 'onClick'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.zn, "method 'onClick'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.zo, "method 'onClick'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.zq, "method 'onClick'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.zr, "method 'onClick'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.zs, "method 'onClick'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ff, "method 'onClick'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The two RTC save buttons write PreferenceStoreHolder directly in onClick.
    view = finder.findRequiredView(source, R.id.vz, "method 'onClick'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      // Both RTC buttons also set closeOnBackEnabled, so the back key restarts the app afterwards.
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.vx, "method 'onClick'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These two ids go to onScanClick rather than onClick, which is why they are missing from
    // onClick's @OnClick list.
    view = finder.findRequiredView(source, R.id.a6r, "method 'onScanClick'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onScanClick(p0);
      }
    });
    // For this id, onScanClick checks camera and storage permission and requests both when either
    // is missing.
    view = finder.findRequiredView(source, R.id.a6q, "method 'onScanClick'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onScanClick(p0);
      }
    });
  }

  /**
   * Clears only the field references set in bind, so the target stops holding those views. The
   * click listeners attached in bind stay on the views and still refer to target. A field added to
   * bind but not listed here keeps its view after unbind.
   */
  @Override public void unbind(T target) {
    target.globalDispatcherUrlEdit = null;
    target.globalDispatcherEnvEdit = null;
    target.useTestUrlCheck = null;
    target.localTestUrlLayout = null;
    target.cloudacsvrUrlEdit = null;
    target.shortvideosvrUrlEdit = null;
    target.imdispatcherUrlEdit = null;
    target.mcdispatcherUrlEdit = null;
    target.h5svrUrlEdit = null;
    target.imgsvrUrlEdit = null;
    target.applogsvrUrlEdit = null;
    target.applogAppIdEdit = null;
    target.countryEdit = null;
    target.locationEdit = null;
    target.clusterEdit = null;
    target.mediaulsvrUrlEdit = null;
    target.mediadlsvrUrlEdit = null;
    target.imageulsvrUrlEdit = null;
    target.imagedlsvrUrlEdit = null;
    target.rtcroomsvrUrlEdit = null;
    target.rtcPkRoomsvrUrlEdit = null;
    target.enterRoomEdit = null;
    target.browserEdit = null;
    target.videoLiveCheck = null;
    target.mediaCodecCheck = null;
    target.videoHudCheck = null;
    target.loggerCheck = null;
    target.screenLoggerCheck = null;
    target.pushUrlEdit = null;
    target.videoUrlEdit = null;
    target.pushUrlCheck = null;
    target.videoUrlCheck = null;
    target.showUseridCheck = null;
    target.showMomentInfoCheck = null;
    target.showWeexDebugPanelCheck = null;
    target.systemConfigTxt = null;
    target.giftResTxt = null;
    target.medalResTxt = null;
    target.lightUpResTxt = null;
    target.browserUrlSpinner = null;
    target.webContentsDebugCheck = null;
    target.enterMomentIdEdit = null;
    target.enterCommentIdEdit = null;
    target.wxSerEdit = null;
    target.streamConfigSwitch = null;
    target.streamInfoLayout = null;
    target.streamSizeSpinner = null;
    target.bitrateMaxEditText = null;
    target.bitrateInitEditText = null;
    target.bitrateMinEditText = null;
    // From here on every bound field is null, so activity code that runs after unbind must not
    // touch them.
    target.filterCheckBox = null;
  }
}
