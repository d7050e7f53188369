package tornevel

import android.content.Context

/**
 * Converts dp to pixels for the context's screen density.
 */
object Dimensions {
    @JvmStatic
    fun dip(ctx: Context, value: Int): Int = (value * ctx.resources.displayMetrics.density).toInt()
}
