/*
 * Reports the outcome of a profile update through UserApi's static posting methods: code 45193 on
 * completion, or error code 45194 with the error.
 */
package tornevel;

public final class UpdateSexCallback implements UserApi.UpdateProfileCallback {
    final UserApi userApi;

    public UpdateSexCallback(UserApi userApi) {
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
