/*
 * Turns login button taps into screens: each social provider opens LoginWebViewActivity with its
 * provider name, and sign-in starts SigninActivity from the held activity.
 */
package tornevel;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.ixvivel.android.modules.login.LoginWebViewActivity;
import com.ixvivel.android.modules.login.SigninActivity;

public class LoginPresenter extends BaseMarker implements LoginContract.LoginActions {
    private Activity activity;
    protected UserApi model;
    private MainHandler mainHandler = new MainHandler(Looper.getMainLooper());
    private final LoginContract.LoginView view;

    public LoginPresenter(Activity activity, LoginContract.LoginView view) {
        this.activity = activity;
        this.view = view;
        this.model = new UserApi();
    }

    @Override
    public final void onFacebookLogin() {
        LoginWebViewActivity.launch(this.activity, "facebook");
    }

    @Override
    public final void onTwitterLogin() {
        LoginWebViewActivity.launch(this.activity, "twitter");
    }

    @Override
    public final void onGoogleLogin() {
        LoginWebViewActivity.launch(this.activity, "google");
    }

    @Override
    public final void onSignin() {
        // A null activity makes sign-in do nothing, whereas the provider launches pass the
        // activity on unchecked.
        if (this.activity != null) {
            this.activity.startActivity(new Intent(this.activity, SigninActivity.class));
        }
    }

    /**
     * The VoidCallback entry point has no work to do in this presenter.
     */
    @Override
    public void invoke() {
    }
}
