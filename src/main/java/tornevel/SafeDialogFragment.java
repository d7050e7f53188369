/*
 * Shows the dialog, but an IllegalStateException from super.show only prints its stack trace, so
 * the dialog does not appear instead of throwing.
 */
package tornevel;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

public class SafeDialogFragment extends DialogFragment {

    @Override
    public void show(FragmentManager fragmentManager, String label) {
        try {
            super.show(fragmentManager, label);
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        }
    }
}
