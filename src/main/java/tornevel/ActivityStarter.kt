package tornevel

import android.app.Activity
import android.content.Context
import android.content.Intent

/**
 * Starts an activity with the given name/value pairs as its intent extras.
 */
object ActivityStarter {
    @JvmStatic
    fun start(ctx: Context, activity: Class<out Activity>, params: Array<out Pair<String, Any?>>) {
        val intent = Intent(ctx, activity)
        for ((key, value) in params) {
            intent.putExtra(key, value as String?)
        }
        ctx.startActivity(intent)
    }
}
