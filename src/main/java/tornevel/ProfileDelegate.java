package tornevel;

import android.view.View;

import com.ixvivel.android.common.base.BaseActivity;

/**
 * Reloads the logged-in user's profile (45131/45111) when the main screen opens.
 */
public final class ProfileDelegate extends BaseController {

    public ProfileDelegate(BaseActivity activity) {
        super(activity);
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        if (UserSession.isLoggedIn()) {
            new UserApi().loadLoginUser(UserSession.getUserId());
        }
    }
}
