/*
 * Runs the live pusher's paster (sticker) editor: a text paster list, an edit mode on pasterView,
 * an input bar and a separate overlay that shows the saved paster. Clicks arrive through one
 * onClick that branches on view id. Done captures pasterView's id, text, position, rotation and
 * scale into saveParam, then does three things: writes saveParam as JSON to preferences on
 * AsyncTask's serial executor, reports and sends it to the server through savePaster, and redraws
 * the overlay through refreshPasterView. saveParam, saving and clearing are volatile because the
 * background writer reads and resets them off the main thread. The back key and events 16391, 8207
 * and 8212 also close or refresh the editor.
 */
package com.ixvivel.android.modules.livepusher.paster;

import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.OnClick;

import com.ixvivel.android.common.base.EventWrapper;
import com.ixvivel.android.common.helper.paster_res.PasterResEntity;
import com.ixvivel.android.websocket.room_im.entity.PasterEntity;
import com.ixvivel.sdk.R;

import java.util.ArrayList;
import java.util.List;

import tornevel.BaseController;
import tornevel.BaseListAdapter;
import tornevel.DisplayUtils;
import tornevel.FileUtils;
import tornevel.PasterConverter;
import tornevel.PasterManager;
import tornevel.PasterRenderModel;
import tornevel.RequestManager;
import tornevel.ResponseHandler;
import tornevel.SpHelper;
import tornevel.AppLogReporter;
import tornevel.StringUtils;
import tornevel.ToastUtils;
import tornevel.UserSession;

import org.json.JSONObject;

public class PasterDelegate extends BaseController {
    /**
     * Restored into pasterView.text when back is pressed from the input bar.
     */
    private String inputText;
    /**
     * Set by event 8212; when true, the overlay keeps its paster data but is drawn INVISIBLE.
     */
    private boolean pasterHidden;
    /**
     * Paster id of the last saved paster, used to report a click only when the id changes; it
     * starts at 0.
     */
    private int lastPasterId;

    @Bind(R.id.t7)
    PasterView pasterView;
    @Bind(R.id.zx)
    RecyclerView textPasterRecycler;
    @Bind(R.id.f2)
    RelativeLayout editBarLayout;
    @Bind(R.id.b8)
    RelativeLayout bottomInputLayout;

    @Bind(R.id.lu)
    EditText inputEdit;
    @Bind(R.id.zw)
    ImageView textBtn;
    @Bind(R.id.cancel_btn)
    TextView cancelBtn;
    @Bind(R.id.ey)
    TextView doneBtn;

    /**
     * Overlay that shows the saved paster on the live view, separate from the editable pasterView.
     */
    private PasterView pasterOverlay;
    private BaseListAdapter<PasterResEntity> pasterResAdapter;

    @OnClick({R.id.cancel_btn, R.id.ey, R.id.ls, R.id.zw, R.id.lt, R.id.b8})
    public void onClick(View view) {
        List<PasterResEntity> activePasterResList;
        switch (view.getId()) {
            case R.id.cancel_btn:
                restorePasterView();
                return;
            case R.id.ey:
                PasterSaveParam pasterSaveParam = null;
                // Saving happens only when the editor is visible, editable and interactive;
                // otherwise the clear-or-cancel path below runs.
                if (this.pasterView.getVisibility() == View.VISIBLE && this.pasterView.isEditable() && this.pasterView.interactive) {
                    if (this.pasterView.isEditable()) {
                        pasterSaveParam = new PasterSaveParam();
                        pasterSaveParam.pasterId = this.pasterView.id;
                        pasterSaveParam.text = this.pasterView.text;
                        pasterSaveParam.centerX = this.pasterView.posX;
                        pasterSaveParam.centerY = this.pasterView.posY;
                        pasterSaveParam.rotateDegree = this.pasterView.rotation;
                        pasterSaveParam.scale = this.pasterView.scale;
                    }
                    this.saveParam = pasterSaveParam;
                    // At most one write is queued at a time. The task reads saveParam when it
                    // runs, not when it is queued, so taps during the wait are covered by the
                    // pending write, which stores the newest value. For example, two quick saves
                    // of ids 3 and then 5 before the task runs queue one write, and that write
                    // stores id 5.
                    if (!this.saving) {
                        this.saving = true;
                        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
                            @Override
                            public final void run() {
                                // The flag is reset before the write, so a save made while this
                                // write is running queues a new one rather than being lost.
                                PasterDelegate.this.saving = false;
                                try {
                                    SpHelper.putPreference(PasterDelegate.this.getActivity(), "PASTER_SAVE_DATA", PasterSaveParam.getSaveString(PasterDelegate.this.saveParam));
                                } catch (Exception | Error e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                    savePaster();
                    hideInputBar();
                    return;
                }
                // Only a pasterView of type 2 in mode 4 takes the clear path; any other state just
                // closes the editor without saving.
                if (!(this.pasterView.type == 2 && this.pasterView.mode == 4)) {
                    restorePasterView();
                    return;
                }
                // Clear the stored paster
                if (this.saveParam != null) {
                    this.saveParam = null;
                }
                if (!this.clearing) {
                    // Same single-task guard as saving, writing the current saveParam, which is
                    // cleared above so the refresh and send below see no paster.
                    this.clearing = true;
                    AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
                        @Override
                        public final void run() {
                            PasterDelegate.this.clearing = false;
                            try {
                                PasterSaveParam param = PasterDelegate.this.saveParam;
                                // A null saveParam is stored as an empty string.
                                SpHelper.putPreference(PasterDelegate.this.getActivity(), "PASTER_SAVE_DATA", param != null ? PasterSaveParam.getSaveString(param) : "");
                            } catch (Exception | Error e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                // With saveParam null, savePaster reports nothing and redraws the overlay from
                // null; if the converter gives no entity, it sends a delete request instead.
                savePaster();
                hideInputBar();
                return;
            case R.id.ls:
                inputEdit.setText("");
                break;
            case R.id.lt:
                enterPasterMode();
                return;
            case R.id.zw:
                // Opens the text paster list: it flips the button selection, which is the reverse
                // of enterPasterMode, hides the keyboard and the editable paster, and shows the
                // list.
                this.textBtn.setSelected(true);
                this.cancelBtn.setSelected(true);
                this.doneBtn.setSelected(false);
                DisplayUtils.hideSoftInputFromView(getActivity(), this.inputEdit);
                this.pasterView.setVisibility(View.GONE);
                this.editBarLayout.setVisibility(View.VISIBLE);
                this.textPasterRecycler.setVisibility(View.VISIBLE);
                this.bottomInputLayout.setVisibility(View.GONE);
                // The list is filled only while the adapter is empty, so later taps keep the items
                // already loaded.
                if (this.pasterResAdapter.getItemCount() == 0) {
                    PasterManager pasterManager = PasterManager.PasterManagerHolder.getInstance();
                    if (pasterManager.pasterList != null) {
                        activePasterResList = pasterManager.pasterList.getActivePasterResList(1);
                    } else {
                        activePasterResList = null;
                    }
                    List<PasterResEntity> cachedPasters = new ArrayList<>();
                    if (activePasterResList != null && activePasterResList.size() > 0) {
                        for (PasterResEntity pasterResEntity : activePasterResList) {
                            // Only pasters whose file already exists in the manager's cache
                            // directory are listed.
                            if (FileUtils.fileExists(pasterManager.getCacheDir() + "/" + pasterResEntity.getSaveFileName())) {
                                cachedPasters.add(pasterResEntity);
                            }
                        }
                        // Example: with three active pasters and none cached, a download starts
                        // and the adapter gets an empty list, so the next tap filters the list
                        // again.
                        if (cachedPasters.size() == 0 && activePasterResList.size() > 0) {
                            pasterManager.downloadActivePasters();
                        }
                    }
                    this.pasterResAdapter.setItems(cachedPasters);
                    return;
                }
                return;
            default:
                break;
        }
    }

    /**
     * Shows the saved overlay again and closes the editor without changing saveParam.
     */
    private void restorePasterView() {
        if (this.pasterOverlay != null) {
            this.pasterOverlay.setVisibility(View.VISIBLE);
        }
        hideInputBar();
    }

    /**
     * Closing the editor means hiding the keyboard and setting the controller's root view to GONE,
     * if there is one.
     */
    private void hideInputBar() {
        DisplayUtils.hideSoftInputFromView(getActivity(), this.inputEdit);
        if (this.rootView != null) {
            this.rootView.setVisibility(View.GONE);
        }
    }

    /**
     * Switches to paster edit mode: it shows pasterView for editing, hides the text list and input
     * bar, and selects the done button.
     */
    private void enterPasterMode() {
        this.textBtn.setSelected(false);
        this.cancelBtn.setSelected(false);
        this.doneBtn.setSelected(true);
        DisplayUtils.hideSoftInputFromView(getActivity(), this.inputEdit);
        this.pasterView.setVisibility(View.VISIBLE);
        this.editBarLayout.setVisibility(View.VISIBLE);
        this.textPasterRecycler.setVisibility(View.GONE);
        this.bottomInputLayout.setVisibility(View.GONE);
        this.pasterView.setModeEdit();
    }

    /**
     * Set on the main thread and reset on the executor thread, so reads on either side see the
     * latest value.
     */
    volatile boolean saving;
    volatile boolean clearing;

    @Override
    public final void onEvent(EventWrapper eventWrapper) {
        // Events are ignored once the activity is inactive or when the wrapper is null.
        if (isActivityActive() && eventWrapper != null) {
            int eventCode = eventWrapper.getEventCode();
            if (eventCode == 16391 || eventCode == 8207) {
                hideInputBar();
            } else if (eventCode == 49153) {
                eventWrapper.getData();
            } else if (eventCode == 8212) {
                // Event 8212 must carry a Boolean; it sets pasterHidden and redraws the overlay.
                this.pasterHidden = ((Boolean) eventWrapper.getData()).booleanValue();
                refreshPasterView();
            }
        }
    }

    /**
     * Written on the main thread and read by the queued preference write on the executor thread.
     */
    volatile PasterSaveParam saveParam;

    @Override
    public final void unbindView() {
        super.unbindView();
    }

    private void savePaster() {
        if (this.saveParam != null) {
            // Example: if lastPasterId is 5, saving id 5 again reports nothing, while saving id 7
            // reports once and sets lastPasterId to 7. Because the field starts at 0, a first save
            // of id 0 is not reported.
            if (this.lastPasterId != this.saveParam.pasterId) {
                AppLogReporter.reportClickEvent(getActivity(), String.valueOf(UserSession.getUserId()), "liveroom", "sticker", "done", null, String.valueOf(this.saveParam.pasterId));
            }
            this.lastPasterId = this.saveParam.pasterId;
        }
        // The overlay is redrawn locally before the server request, so it does not wait for the
        // response.
        refreshPasterView();
        PasterEntity pasterEntity = PasterConverter.toPasterEntity(getActivity(), this.saveParam);
        if (pasterEntity != null) {
            RequestManager requestManager = RequestManager.SingletonHolder.getInstance();
            requestManager.sendPaster(UserSession.getUserId(), pasterEntity, new ResponseHandler() {
                @Override
                public final void onResult(JSONObject response) {
                    // A non-zero rst counts as failure, and a toast shows the server's desc only
                    // when desc is not empty. A successful response does nothing.
                    if (response.optInt("rst") != 0) {
                        String desc = response.optString("desc");
                        if (StringUtils.isNotEmpty(desc)) {
                            ToastUtils.showToast(PasterDelegate.this.getActivity(), desc, 0);
                        }
                    }
                }
            });
            return;
        }
        RequestManager requestManager = RequestManager.SingletonHolder.getInstance();
        requestManager.sendDelPaster(UserSession.getUserId(), new ResponseHandler() {
            @Override
            public final void onResult(JSONObject response) {
                if (response.optInt("rst") != 0) {
                    String desc = response.optString("desc");
                    if (StringUtils.isNotEmpty(desc)) {
                        ToastUtils.showToast(PasterDelegate.this.getActivity(), desc, 0);
                    }
                }
            }
        });
    }

    /**
     * Builds a render model from the cached paster resource for saveParam's id and from saveParam
     * itself. A model puts the overlay in normal mode, shown or INVISIBLE according to
     * pasterHidden. No model puts it in hidden mode and sets it GONE.
     */
    private void refreshPasterView() {
        if (this.pasterOverlay != null) {
            PasterRenderModel renderModel = PasterConverter.toRenderModel(this.saveParam != null ? PasterManager.PasterManagerHolder.getInstance().getPaster(this.saveParam.pasterId) : null, this.saveParam);
            if (renderModel != null) {
                this.pasterOverlay.setPasterData(renderModel);
                this.pasterOverlay.setModeNormal();
                if (!this.pasterHidden) {
                    this.pasterOverlay.setVisibility(View.VISIBLE);
                    return;
                } else {
                    this.pasterOverlay.setVisibility(View.INVISIBLE);
                    return;
                }
            } else {
                this.pasterOverlay.setModeHidden();
                this.pasterOverlay.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final boolean onKey(int keyCode, KeyEvent keyEvent) {
        // Only a back press while the editor's root view is on screen is handled here; every other
        // key goes to the base controller.
        if (keyCode != KeyEvent.KEYCODE_BACK || this.rootView == null || !this.rootView.isShown()) {
            return super.onKey(keyCode, keyEvent);
        }
        // Back from the input bar puts inputText back into pasterView and returns to edit mode;
        // back from any other editor state closes the editor. Both cases consume the key.
        if (this.bottomInputLayout.isShown()) {
            this.pasterView.text = this.inputText;
            this.pasterView.invalidateView();
            enterPasterMode();
        } else {
            restorePasterView();
        }
        return true;
    }

    protected PasterDelegate() {
        super(null);
    }
}
