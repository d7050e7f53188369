/*
 * Contract for reporting that an operation failed with an ApiError or was cancelled.
 */
package tornevel;

/**
 * 操作回调接口
 */
public interface ActionCallback {

    void onError(ApiError error);

    void onCancel();
}
