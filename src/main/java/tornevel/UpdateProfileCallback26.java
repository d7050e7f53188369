package tornevel;

/**
 * Turns a profile update outcome into a posted code or a posted error.
 */
public final class UpdateProfileCallback26 implements UserApi.UpdateProfileCallback {
    final UserApi userApi;

    public UpdateProfileCallback26(UserApi userApi) {
        this.userApi = userApi;
    }

    @Override
    public void onError(ApiError error) {
        UserApi.postError(45194, error);
    }

    @Override
    public void onComplete() {
        UserApi.postCode(45193);
    }
}
