/*
 * Holds a private factory that builds an AlertDialogHolder from a Context.
 */
package tornevel

import android.content.Context

object AlertDialogFactory {
    private val dialogFactory: (Context) -> AlertDialogHolder = ::AlertDialogHolder
}
