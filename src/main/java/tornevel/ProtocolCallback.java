package tornevel;

import com.ixvivel.android.protocols.base.ResultEntity;

/**
 * Mục đích: Callback interface cho protocol requests.
 */
public interface ProtocolCallback {
    /**
     * Called only when the response reports success; otherwise onError receives the fail entity,
     * or code -1 for transport errors.
     */
    void onSuccess(ResultEntity result);
    void onError(ApiError error);
}
