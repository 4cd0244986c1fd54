/*
 * Robolectric tests of how MainActivity starts and of the checks its Track and Search buttons make
 * before leaving the screen. Each check goes through assertToast. It types into a field, taps a
 * button and runs the main looper, then expects one toast and no started activity.
 */
package com.elvanix.shreeanjanicourier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void opensFromTheManifestWithBothFieldsAndButtons() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Confirms that the manifest wires AppCommon as the application and AppTheme as the
        // activity's theme.
        assertTrue(activity.getApplication() instanceof AppCommon);
        assertEquals(R.style.AppTheme, (int) shadowOf(activity).callGetThemeResId());
        assertTrue(activity.findViewById(R.id.txtawbno) instanceof EditText);
        assertTrue(activity.findViewById(R.id.txtnetwork) instanceof EditText);
        assertEquals("Track", ((Button) activity.findViewById(R.id.btnawbno)).getText().toString());
        assertEquals("Search", ((Button) activity.findViewById(R.id.btnsearch)).getText().toString());
    }

    @Test
    public void checksInputAndNetworkBeforeLeavingTheScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertToast(activity, R.id.txtawbno, "", R.id.btnawbno, "Enter Valid AWB No...");
        // A nine-digit number is refused with the same toast as an empty field.
        assertToast(activity, R.id.txtawbno, "123456789", R.id.btnawbno, "Enter Valid AWB No...");
        assertToast(activity, R.id.txtnetwork, " ", R.id.btnsearch, "Enter Valid City/Pincode...");
        // A blank entry and a too-short one get different toasts: "Su" has only two characters.
        assertToast(activity, R.id.txtnetwork, "Su", R.id.btnsearch, "Enter atleast 3 characters to search...");

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, even 1002003001, which TrackingTest tracks successfully, is
        // refused with the network error string.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertToast(activity, R.id.txtawbno, "1002003001", R.id.btnawbno, activity.getString(R.string.nwErrorName));
    }

    private static void assertToast(MainActivity activity, int field, String text, int button, String toast) {
        ((EditText) activity.findViewById(field)).setText(text);
        activity.findViewById(button).performClick();
        // Runs pending main-thread work so a toast posted during the click is shown before it is
        // read.
        ShadowLooper.idleMainLooper();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
