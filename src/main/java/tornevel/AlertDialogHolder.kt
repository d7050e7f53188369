package tornevel

import android.content.Context

/**
 * Holds the Context an alert dialog is built on; AlertDialogFactory makes one per call.
 */
class AlertDialogHolder(val ctx: Context)
