package tornevel

import android.app.Activity

object ActivityUtil {
    /**
     * Closes the activity; a null activity is ignored.
     */
    @JvmStatic
    fun finishActivity(activity: Activity?) {
        activity?.finish()
    }
}
