/*
 * Reacts to a server command saying the host of this room may not stream: playback stops, chat
 * disconnects, the end screen shows and a dialog gives the server's viewer text. The dialog is
 * kept in a field so unbindView can dismiss it if it is still showing.
 */
package tornevel;

import com.ixvivel.android.common.base.BaseActivity;
import com.ixvivel.android.common.base.EventWrapper;
import com.ixvivel.android.common.view.dialog.widget.base.CommonDialog;
import com.ixvivel.android.modules.liveroom.publicchat.PublicChatDelegate;
import com.ixvivel.android.modules.liveroom.video.VideoShowDelegate;
import com.ixvivel.sdk.R;

import org.json.JSONObject;

public final class RoomCommandHandler extends LiveRoomStateBridge {

	private VideoShowDelegate videoShowDelegate;
	private PublicChatDelegate publicChatDelegate;
	private CommonDialog forbiddenDialog;

	public RoomCommandHandler(BaseActivity activity, VideoShowDelegate videoShowDelegate, PublicChatDelegate publicChatDelegate){
		super(activity);
		this.videoShowDelegate = videoShowDelegate;
		this.publicChatDelegate = publicChatDelegate;
	}

	@Override
	public void unbindView() {
		if(forbiddenDialog != null && forbiddenDialog.isShowing()){
			forbiddenDialog.dismiss();
		}
		super.unbindView();
	}

	@Override
	public void onEvent(EventWrapper ev) {
		if(ev==null) return;

		switch (ev.getEventCode()) {
			case 49153:
				JSONObject json = (JSONObject)ev.getData();
				String notifyCmd = json.optString("cmd");
				// Only cmd runCmdNotify with runCmd on_host_forbidden_live and type 3 is acted on;
				// every other payload under event 49153 is ignored.
				if("runCmdNotify".equalsIgnoreCase(notifyCmd)){
					//receive cmd
					if(json==null) return;

					String cmd = json.optString("runCmd");
					int type = json.optInt("type");
					if("on_host_forbidden_live".equals(cmd) && type==3){
						int roomId = json.optInt("room_id");
						// room_id is compared with getCurrentUserId(), and a command carrying any
						// other value is ignored.
						if(roomId != getCurrentUserId()) return;
						if(videoShowDelegate != null){
							videoShowDelegate.stopPlay();
						}
						if(publicChatDelegate != null){
							PublicChatDelegate.disconnectChat();
						}
						if(getSecondaryRoomState() != null){
							getSecondaryRoomState().showLiveEndLayout();
						}

						String viewer_text = json.optString("viewer_text");
						// An empty viewer_text falls back to a string resource.
						if(StringUtils.isEmpty(viewer_text)){
							viewer_text = getString(R.string.df);
						}
						forbiddenDialog = CommonDialog.create(getActivity())
								.setMessage(viewer_text)
								.setConfirmText(getString(R.string.ag));
						forbiddenDialog.show();
					}
				}
				break;
			default:
				break;
		}
	}
}
