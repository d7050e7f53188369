/*
 * Robolectric tests of the profile editors reached from ProfileActivity: the name and introduction
 * screens, the sex dialog, the birthday picker and the photo-source dialog. The shared step open
 * builds a fresh profile screen and follows a row to its editor. The shared step save types text,
 * taps the title-bar action and idles for half a second. Each test judges the result by whether
 * the editor finishes and by the fields of UserSession's current user.
 */
package com.ixvivel.android.modules.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.ixvivel.android.AppRun;
import com.ixvivel.android.common.base.BaseActivity;
import com.ixvivel.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tornevel.UserSession;

@RunWith(RobolectricTestRunner.class)
public class ProfileEditTest {

    private static Activity open(Class<? extends Activity> screen) {
        Activity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // Only EditUserNameActivity gets the username row; any other class goes through the lw
        // row, and the assertion below catches a wrong pairing.
        profile.findViewById(screen == EditUserNameActivity.class ? R.id.username_item : R.id.lw).performClick();
        Activity next = AppRun.startNext();
        assertEquals(screen, next.getClass());
        return next;
    }

    private static void save(Activity editor, int field, String text) {
        ((EditText) editor.findViewById(field)).setText(text);
        ((BaseActivity) editor).subTitleView.performClick();
        // The condition never holds, so this just runs the app for 500 ms and ignores the result,
        // giving the request time to go out and come back before the checks.
        AppRun.idleUntil(() -> false, 500);
    }

    @Test public void nameNeedsThreeCharactersAndIsSavedAndShownAgain() throws Exception {
        AppRun.startSignedIn("5550201", "+1", "secret1");
        Activity editor = open(EditUserNameActivity.class);
        assertEquals("viewer_one", ((EditText) editor.findViewById(R.id.a5b)).getText().toString());

        // Two characters fall below the three-character minimum, so the editor stays open.
        save(editor, R.id.a5b, "ab");
        assertFalse(editor.isFinishing());
        // "ab`" passes the length check but is sent as "ab", which the server refuses: the screen stays.
        save(editor, R.id.a5b, "ab`");
        assertFalse(editor.isFinishing());
        assertEquals("viewer_one", UserSession.getLoginName());

        // A valid name finishes the editor, and the session name changes once the server has
        // accepted it.
        save(editor, R.id.a5b, "viewer_new");
        assertTrue(AppRun.idleUntil(editor::isFinishing, 5000));
        assertTrue(AppRun.idleUntil(() -> "viewer_new".equals(UserSession.getLoginName()), 5000));
    }

    @Test public void introductionNeedsFourToHundredCharacters() throws Exception {
        AppRun.startSignedIn("5550202", "+1", "secret2");
        Activity editor = open(EditIntroduceActivity.class);
        // The text is seven characters long with its spaces, yet the editor stays open: only the
        // three letters count against the minimum of four.
        save(editor, R.id.introduce_edit, "  abc  ");
        assertFalse(editor.isFinishing());

        // A string of 120 x characters, built from a zero-filled char array.
        String longText = new String(new char[120]).replace('\0', 'x');
        ((EditText) editor.findViewById(R.id.introduce_edit)).setText(longText);
        // The field keeps only the first 100 of the 120 characters set.
        assertEquals(100, ((EditText) editor.findViewById(R.id.introduce_edit)).getText().length());
        save(editor, R.id.introduce_edit, "Hello there");
        assertTrue("intro " + UserSession.currentUser.intro, AppRun.idleUntil(() -> "Hello there".equals(UserSession.currentUser.intro), 5000));
    }

    @Test public void sexAndBirthdayAreSavedAndTheSessionReloaded() throws Exception {
        AppRun.startSignedIn("5550202", "+1", "secret2");
        Activity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        profile.findViewById(R.id.wu).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.q7).performClick();
        // sex_update counts the changes made, so after this first change it is 1, and the chosen
        // sex is 1.
        assertTrue(AppRun.idleUntil(() -> UserSession.currentUser.sex_update == 1 && UserSession.currentUser.sex == 1, 5000));

        profile.findViewById(R.id.aq).performClick();
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The listener is called directly; DatePicker months count from zero, so month 0 and day 5
        // of 2000 are saved as 2000-01-05.
        org.robolectric.Shadows.shadowOf(picker).getOnDateSetListenerCallback().onDateSet(picker.getDatePicker(), 2000, 0, 5);
        assertTrue(AppRun.idleUntil(() -> "2000-01-05".equals(UserSession.currentUser.birth), 5000));
    }

    @Test public void theChosenSexIsShownAfterTheUpdateAndOnReopening() throws Exception {
        // Aria (male): the second change locks the row, so not the user of the test above.
        AppRun.startSignedIn("5550101", "+1", "host1001");
        // On pass i the test clicks choices[i], and labels[i] is the text expected on the row
        // afterwards.
        int[] choices = {R.id.q7, R.id.gm};
        String[] labels = {RuntimeEnvironment.getApplication().getString(R.string.bu), RuntimeEnvironment.getApplication().getString(R.string.b3)};
        for (int i = 0; i < 2; i++) {
            // A per-pass copy, because the lambda below can capture only effectively final locals.
            int updates = i + 1;
            ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
            profile.findViewById(R.id.wu).performClick();
            android.view.View choice = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(choices[i]);
            // ButterKnife's click debounce turns clicks back on only from an attached view.
            assertTrue(AppRun.idleUntil(choice::isAttachedToWindow, 2000));
            choice.performClick();
            assertTrue(AppRun.idleUntil(() -> UserSession.currentUser.sex_update == updates, 5000));
            // A short idle lets the profile screen redraw the row before its text is read.
            AppRun.idleUntil(() -> false, 300);
            assertEquals(labels[i], profile.sexItem.getRightText());
            // A newly built profile screen must show the same label, so the choice lasts past
            // reopening.
            assertEquals(labels[i], Robolectric.buildActivity(ProfileActivity.class).setup().get().sexItem.getRightText());
        }
    }

    /** The photo-source dialog's Cancel row closes it with nothing picked. */
    @Test public void photoSourceDialogClosesByItsCancelRow() throws Exception {
        AppRun.startSignedIn("5550201", "+1", "secret1");
        Activity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        profile.findViewById(R.id.a4t).performClick();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The Cancel row is found by its text anywhere in the dialog's window.
        java.util.ArrayList<android.view.View> cancel = new java.util.ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(cancel, profile.getString(R.string.ab),
                android.view.View.FIND_VIEWS_WITH_TEXT);
        // Drains the activities started so far, so the final check sees only what the Cancel click
        // starts.
        while (org.robolectric.Shadows.shadowOf(profile).getNextStartedActivity() != null) { }
        cancel.get(0).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(null, org.robolectric.Shadows.shadowOf(profile).getNextStartedActivity());
    }
}
