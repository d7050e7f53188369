/*
 * Reports the outcome of a profile update through UserApi's static posting methods: code 45189 on
 * completion, or error code 45190 with the error.
 */
package tornevel;

public final class UpdateIntroCallback implements UserApi.UpdateProfileCallback {
    final UserApi userApi;

    public UpdateIntroCallback(UserApi userApi) {
        this.userApi = userApi;
    }

    @Override
    public void onError(ApiError error) {
        UserApi.postError(45190, error);
    }

    @Override
    public void onComplete() {
        UserApi.postCode(45189);
    }
}
