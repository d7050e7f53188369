/*
 * Pairs the login view, which receives a LoginActions value, with the four login actions that
 * value can perform.
 */
package tornevel;

public final class LoginContract {

    public interface LoginView extends ValueCallback<LoginActions> {
    }

    public interface LoginActions extends VoidCallback {
        void onFacebookLogin();

        void onTwitterLogin();

        void onGoogleLogin();

        void onSignin();
    }
}
