package com.elvanix.shreeanjanicourier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.io.IOException;
import java.net.BindException;
import java.util.Arrays;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import courier.CourierService;

@RunWith(RobolectricTestRunner.class)
public class TrackingTest {

    @BeforeClass
    public static void startService() throws IOException {
        try {
            // DATA is a path relative to the working directory, so these tests need to run from
            // the project root. A BindException only means port 80 is taken, and whatever holds it
            // is assumed to be the service.
            CourierService.start(CourierService.DATA, 80);
        } catch (BindException alreadyRunning) {
            // started by an earlier test class, or by hand
        }
    }

    /** Lets the screen's AsyncTask fetch, then runs its onPostExecute on the main looper. */
    static void finishAsyncTasks() throws Exception {
        // A no-op queued on the serial executor runs only after every task queued before it. Once
        // it completes, the screen's doInBackground has finished, and idling the main looper then
        // runs onPostExecute. Waiting more than 20 seconds throws a TimeoutException.
        FutureTask<Void> noop = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(noop);
        noop.get(20, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps a phone value and answers the number dialled, or null when no call starts. */
    static String tapPhone(Activity activity, TextView phone) {
        // getNextStartedActivity removes one intent per call. Emptying the queue first makes the
        // intent read after the tap the one the tap started.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // drop what the screen started before the tap
        }
        phone.performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        if (call == null) {
            return null;
        }
        // Only a direct ACTION_CALL counts; any other started intent fails the test instead of
        // returning its data.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        return call.getData().toString();
    }

    static void refuseCallPermission(Activity activity) {
        PackageInfo info = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
        // Rewrites the PackageInfo Robolectric keeps for the app. The last test then expects a tap
        // to start nothing and to show the permission toast.
        info.requestedPermissions = Arrays.stream(info.requestedPermissions)
                .filter(p -> !p.equals(Manifest.permission.CALL_PHONE)).toArray(String[]::new);
    }

    static DispTrackingData openTracking(String awbNo) throws Exception {
        // Skips MainActivity's input and network checks and hands the number straight to the
        // tracking screen.
        Intent intent = new Intent().putExtra("AwbNo", awbNo);
        DispTrackingData screen = Robolectric.buildActivity(DispTrackingData.class, intent).setup().get();
        finishAsyncTasks();
        return screen;
    }

    /** Types into a field of MainActivity, focused as a user's tap does, taps the button; answers the intent started. */
    static Intent typeInMainActivity(int field, String text, int button) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        EditText edit = main.findViewById(field);
        // Calling setText and performClick from code does not move focus, so focus is set here as
        // a tap on the field would set it.
        shadowOf(main).setCurrentFocus(edit);
        edit.setText(text);
        main.findViewById(button).performClick();
        // Returns null when the button's checks refuse the input, as in MainActivityTest's cases.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void tracksAConsignmentTypedInMainActivity() throws Exception {
        // Uses the intent the Track button builds, so the extra that reaches the tracking screen
        // is the real one.
        Intent started = typeInMainActivity(R.id.txtawbno, "1002003001", R.id.btnawbno);
        DispTrackingData screen = Robolectric.buildActivity(DispTrackingData.class, started).setup().get();
        finishAsyncTasks();

        assertEquals("1002003001", text(screen, R.id.awbnovalue));
        assertEquals("SURAT VARACHHA", text(screen, R.id.fromcentervalue));
        assertEquals("AHMEDABAD NARANPURA", text(screen, R.id.tocentervalue));
        assertEquals("15-Dec-2026", text(screen, R.id.bookingdatevalue));
        assertEquals("Maruti Textiles", text(screen, R.id.fromconsignee));
        assertEquals("Shiv Traders", text(screen, R.id.toconsignee));
        assertEquals("21 Laxmi Complex\nRing Road", text(screen, R.id.fromaddvalue));
        assertEquals("Surat", text(screen, R.id.cityvalue));
        assertEquals("395002", text(screen, R.id.pincodevalue));
        assertEquals("0261-2444555, 2444556", text(screen, R.id.phonevalue));
        // Status and last center come from the final history event, AHMEDABAD NARANPURA. The
        // contact and mobile are that center's own fields, while the manager fields come from the
        // region office reached through its parents.
        assertEquals("Out For Delivery", text(screen, R.id.statusvalue));
        assertEquals("AHMEDABAD NARANPURA", text(screen, R.id.lastcentervalue));
        assertEquals("079-27452222", text(screen, R.id.lastphonevalue));
        assertEquals("Alpesh Trivedi", text(screen, R.id.lastcontactvalue));
        assertEquals("98240-66666", text(screen, R.id.lastmobvalue));
        assertEquals("Suresh Mehta", text(screen, R.id.lastmgrvalue));
        assertEquals("98240-55555", text(screen, R.id.lastmgrmobvalue));

        TableLayout history = screen.findViewById(R.id.tblLayout);
        // Each event fills two table rows, its center and then "date -> status -> remark", so
        // three events give six children.
        String[] rows = {"SURAT VARACHHA", "15-Dec-2026 -> Booked -> Picked up from consignor",
                "SURAT REGION", "16-Dec-2026 -> In Transit -> Dispatched to Ahmedabad",
                "AHMEDABAD NARANPURA", "17-Dec-2026 -> Out For Delivery -> With delivery boy"};
        assertEquals(rows.length, history.getChildCount());
        for (int i = 0; i < rows.length; i++) {
            TableRow row = (TableRow) history.getChildAt(i);
            assertEquals(rows[i], ((TextView) row.getChildAt(0)).getText().toString());
        }
    }

    @Test
    public void aBookingWithEmptyTrailingFieldsShowsWithItsHistory() throws Exception {
        DispTrackingData screen = openTracking("1002003002");
        assertEquals("Surat", text(screen, R.id.cityvalue));
        // Pincode and phone are the last fields of this booking record and are empty, so the
        // record ends in "|" separators with nothing after them.
        assertEquals("", text(screen, R.id.pincodevalue));
        assertEquals("", text(screen, R.id.phonevalue));
        // At two rows per event, as in the test above, two children are one event.
        assertEquals(2, ((TableLayout) screen.findViewById(R.id.tblLayout)).getChildCount());
    }

    @Test
    public void anAwbTheServiceDoesNotKnowEndsInAnError() throws Exception {
        // For an unknown number the service answers IsRecordFound false with empty fields, and the
        // screen reports it with this error toast.
        openTracking("9999999999");
        assertEquals("Error While Fetching Detail...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tappingAPhoneCallsTheCleanedNumberOnlyWithCallPermission() throws Exception {
        DispTrackingData screen = openTracking("1002003001");
        // "0261-2444555, 2444556" dials 02612444555: only the first number is used, reduced to its
        // digits.
        assertEquals("tel:02612444555", tapPhone(screen, screen.findViewById(R.id.phonevalue)));
        assertEquals("tel:9824066666", tapPhone(screen, screen.findViewById(R.id.lastmobvalue)));

        refuseCallPermission(screen);
        assertNull(tapPhone(screen, screen.findViewById(R.id.lastphonevalue)));
        assertEquals("Allow this App To Make a Call...", ShadowToast.getTextOfLatestToast());
    }
}
