/*
 * Shows and hides a paster overlay in the live room when it receives room events. Event 49153
 * carries a JSON object: its "onAddPaster" command is parsed into a PasterMessage and passed to
 * showPaster, and "onDelPaster" clears and hides the overlay. showPaster fetches render resources
 * from the shared PasterManager. If they are not ready yet, it registers a listener that retries
 * with the remembered pasterEntity when loading finishes. pasterEntity is the state shared between
 * event handling and that callback.
 */
package com.ixvivel.android.modules.liveroom;

import android.view.View;

import butterknife.Bind;

import com.ixvivel.android.common.base.BaseActivity;
import com.ixvivel.android.common.base.EventWrapper;
import com.ixvivel.android.common.helper.paster_res.PasterResEntity;
import com.ixvivel.android.modules.livepusher.paster.PasterView;
import com.ixvivel.android.websocket.room_im.entity.PasterEntity;
import com.ixvivel.sdk.R;

import tornevel.BaseController;
import tornevel.PasterConverter;
import tornevel.PasterManager;
import tornevel.PasterMessage;
import tornevel.PasterRenderModel;

import org.json.JSONObject;

public class PasterDelegate extends BaseController {

    @Bind(R.id.t2) PasterView pasterPreview;

    private PasterEntity pasterEntity;

    public PasterDelegate(BaseActivity activity) {
        super(activity);
    }

    @Override public final void bindView(View view) {
        super.bindView(view);
        // The preview stays hidden until an add command arrives.
        pasterPreview.setVisibility(View.GONE);
    }

    @Override public final void onEvent(EventWrapper eventWrapper) {
        if (eventWrapper == null || !isActivityActive()) return;
        int eventCode = eventWrapper.getEventCode();
        // For this code, the event data is assumed to be a JSONObject, and the cast relies on
        // that.
        if (eventCode == 49153) {
            JSONObject data = (JSONObject) eventWrapper.getData();
            String cmd = data.optString("cmd");
            if ("onAddPaster".equalsIgnoreCase(cmd)) {
                PasterMessage message = PasterMessage.parse(data);
                // If parsing fails, the event is ignored and the current overlay state is left
                // unchanged.
                if (message != null) {
                    this.showPaster(message.paster);
                    return;
                }
            } else if ("onDelPaster".equalsIgnoreCase(cmd)) {
                // The entity is cleared first so that a pending resource callback cannot re-show a
                // deleted paster.
                this.pasterEntity = null;
                this.hidePaster();
            }
        }
    }

    private void showPaster(PasterEntity paster) {
        if (paster == null) return;

        // The entity is stored before the lookup so the finished callback can retry with it.
        this.pasterEntity = paster;
        PasterResEntity pasterRes = PasterManager.PasterManagerHolder.getInstance()
                .getPaster(paster.paster_id);
        if (pasterRes == null) {
            // Resources for this paster_id are not available yet: the overlay is hidden, and the
            // callback retries once the manager reports it is finished.
            this.registerPasterCallback();
            this.hidePaster();
        } else {
            PasterRenderModel model = PasterConverter.toRenderModel(pasterRes,
                    PasterConverter.toSaveParam(this.getActivity(), paster));
            // If the resources cannot be converted into a render model, the overlay is hidden
            // rather than showing stale data.
            if (model != null) {
                this.pasterPreview.setPasterData(model);
                this.pasterPreview.setModeNormal();
                this.pasterPreview.setVisibility(View.VISIBLE);
            } else {
                this.hidePaster();
            }
        }
    }

    private void registerPasterCallback() {
        PasterManager.PasterManagerHolder.getInstance()
                .setListener(new PasterManager.PasterListener() {
                    @Override
                    public final void onFinished() {
                        // The retry happens only if the activity is still active and no delete has
                        // cleared the entity in the meantime.
                        if (isActivityActive() && pasterEntity != null) {
                            showPaster(pasterEntity);
                        }
                    }
                });
    }

    /**
     * Checks for null so it can run after the views are unbound.
     */
    final void hidePaster() {
        if (pasterPreview != null) {
            pasterPreview.setModeHidden();
            pasterPreview.setVisibility(View.GONE);
        }
    }
}
