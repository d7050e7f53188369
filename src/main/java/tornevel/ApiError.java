package tornevel;

/**
 * Mục đích: SDK error model. Chứa mã lỗi và message.
 */
public final class ApiError {
    /**
     * code is -1 for transport failures raised by ResponseHandler.
     */
    public int code;
    public String message;
    public Object data;

    public ApiError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
