/*
 * Robolectric tests of the center search. A search reaches NetworkList either from MainActivity's
 * Search button or from a "center" extra, and tapping a row opens NetworkDetail for that center.
 * The tests reuse TrackingTest's helpers and its local CourierService on port 80. openList polls
 * until the list's background fetch has set an adapter. tapRow turns the intent NetworkList starts
 * into a built NetworkDetail and waits for that screen's AsyncTask. cell then reads its tables by
 * child index.
 */
package com.elvanix.shreeanjanicourier;

import static com.elvanix.shreeanjanicourier.TrackingTest.finishAsyncTasks;
import static com.elvanix.shreeanjanicourier.TrackingTest.tapPhone;
import static com.elvanix.shreeanjanicourier.TrackingTest.text;
import static com.elvanix.shreeanjanicourier.TrackingTest.typeInMainActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CenterSearchTest {

    /**
     * JUnit runs this before any test in the class. Because TrackingTest.startService ignores a
     * BindException, a service already started by TrackingTest is reused.
     */
    @BeforeClass
    public static void startService() throws IOException {
        TrackingTest.startService();
    }

    /** Opens NetworkList and waits until its fetch, on a plain Thread, has set the adapter. */
    static ListView openList(Intent intent) throws InterruptedException {
        NetworkList list = Robolectric.buildActivity(NetworkList.class, intent).setup().get();
        ListView centers = list.findViewById(R.id.lstCenter);
        // Polls up to 200 times at 50 ms each, about ten seconds, and idles the main looper every
        // round so work posted to the main thread can run. If the fetch never finishes, the
        // adapter stays null and the caller's first getAdapter() call fails.
        for (int i = 0; i < 200 && centers.getAdapter() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return centers;
    }

    /**
     * Passing no convertView makes the adapter inflate a fresh row for the position, whether or
     * not the ListView has laid out any children.
     */
    static View row(ListView centers, int position) {
        return centers.getAdapter().getView(position, null, centers);
    }

    static NetworkDetail tapRow(ListView centers, int position) throws Exception {
        // The position is passed as both position and id, and the click goes to NetworkList's item
        // listener.
        centers.performItemClick(row(centers, position), position, position);
        // The cast holds because the ListView was inflated by the NetworkList activity built in
        // openList.
        Intent started = shadowOf((NetworkList) centers.getContext()).getNextStartedActivity();
        NetworkDetail detail = Robolectric.buildActivity(NetworkDetail.class, started).setup().get();
        // Without this wait, the detail tables would still be empty when the test reads them.
        finishAsyncTasks();
        return detail;
    }

    /**
     * row and column are child indexes, so (0, 1) is the value beside the first label of the
     * table.
     */
    static String cell(NetworkDetail detail, int table, int row, int column) {
        TableRow tableRow = (TableRow) ((TableLayout) detail.findViewById(table)).getChildAt(row);
        return ((TextView) tableRow.getChildAt(column)).getText().toString();
    }

    @Test
    public void searchTypedInMainActivityListsTheMatchingCenters() throws Exception {
        // Going through MainActivity means NetworkList receives exactly the intent the Search
        // button builds for "Ahmedabad".
        ListView centers = openList(typeInMainActivity(R.id.txtnetwork, "Ahmedabad", R.id.btnsearch));

        // The expected text joins address, pincode and city with commas and puts "Ph. " before the
        // phone. These rows therefore check NetworkList's formatting of each entry, not only the
        // values the service returns.
        String[][] rows = {
                {"AHMEDABAD REGION", "2nd Floor, Anjani Tower, Ashram Road, Nr. Income Tax, 380009, Ahmedabad", "Ph. 079-26581111"},
                {"AHMEDABAD NARANPURA", "7 Sardar Complex, Naranpura, Nr. Char Rasta, 380013, Ahmedabad", "Ph. 079-27452222"}};
        assertEquals(rows.length, centers.getAdapter().getCount());
        for (int i = 0; i < rows.length; i++) {
            View row = row(centers, i);
            assertEquals(rows[i][0], ((TextView) row.findViewById(R.id.txtCenter)).getText().toString());
            assertEquals(rows[i][1], ((TextView) row.findViewById(R.id.txtLocation)).getText().toString());
            assertEquals(rows[i][2], ((TextView) row.findViewById(R.id.txtPhNo)).getText().toString());
        }
    }

    @Test
    public void tappingACenterShowsItsDetailsForEachType() throws Exception {
        // "395" matches centers by pincode, giving five rows. The taps below rely on the data
        // file's order: the region office at 0, a center at 1 and a satellite point at 3.
        ListView centers = openList(new Intent().putExtra("center", "395"));
        assertEquals(5, centers.getAdapter().getCount());

        NetworkDetail region = tapRow(centers, 0);
        assertEquals("Center Detail", text(region, R.id.lbltitle1));
        // tblTop has one row per field of the service's eleven-field record. Row 0 is the name,
        // row 3 the second address line, row 9 the phone and row 10 the extra phone.
        assertEquals("Center:", cell(region, R.id.tblTop, 0, 0));
        assertEquals("SURAT REGION", cell(region, R.id.tblTop, 0, 1));
        assertEquals("Ring Road,", cell(region, R.id.tblTop, 3, 1));
        assertEquals("0261-2345678", cell(region, R.id.tblTop, 9, 1));
        assertEquals("98250-11111", cell(region, R.id.tblTop, 10, 1));
        // A region office has no related section, so the second heading stays empty.
        assertEquals("", text(region, R.id.lbltitle2));

        NetworkDetail center = tapRow(centers, 1);
        assertEquals("SURAT VARACHHA", cell(center, R.id.tblTop, 0, 1));
        assertEquals("Satellite Points", text(center, R.id.lblsp1));
        // The service sends the satellite points joined by "|", and the screen shows them in one
        // cell separated by three spaces.
        assertEquals("KAPODRA POINT   SARTHANA POINT", cell(center, R.id.tblSpTop, 0, 0));
        assertEquals("Related Region Detail", text(center, R.id.lbltitle2));
        assertEquals("SURAT REGION", cell(center, R.id.tblMiddle, 0, 1));
        // A max height of 0 is how the unused second satellite heading is checked as hidden.
        assertEquals(0, ((TextView) center.findViewById(R.id.lblsp2)).getMaxHeight());

        // A satellite point shows three levels: itself in the top table, its parent center with
        // that center's satellite list in the middle, and the region office at the bottom.
        NetworkDetail satellite = tapRow(centers, 3);
        assertEquals("KAPODRA POINT", cell(satellite, R.id.tblTop, 0, 1));
        assertEquals(0, ((TextView) satellite.findViewById(R.id.lblsp1)).getMaxHeight());
        assertEquals("Parent Center Detail", text(satellite, R.id.lbltitle2));
        assertEquals("SURAT VARACHHA", cell(satellite, R.id.tblMiddle, 0, 1));
        assertEquals("Satellite Points", text(satellite, R.id.lblsp2));
        assertEquals("KAPODRA POINT   SARTHANA POINT", cell(satellite, R.id.tblSpMiddle, 0, 0));
        assertEquals("Related Region Detail", text(satellite, R.id.lbltitle3));
        assertEquals("SURAT REGION", cell(satellite, R.id.tblBottom, 0, 1));
    }

    @Test
    public void turningTheScreenWhileTheDetailLoadsClosesItsDialog() throws Exception {
        CountDownLatch loading = new CountDownLatch(1);
        // This task occupies AsyncTask's serial executor until the latch opens. The fetch the
        // detail queues during setup therefore cannot start before the screen is recreated.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                loading.await();
            } catch (InterruptedException ignored) {
            }
        });
        ActivityController<NetworkDetail> screen = Robolectric.buildActivity(NetworkDetail.class,
                new Intent().putExtra("NwName", "SURAT REGION")).setup();
        // Captured before recreate, so the dialog checked is the one the first activity instance
        // showed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        screen.recreate();
        loading.countDown();
        // The first fetch has only just been released and was never waited for. A closed dialog
        // here must therefore come from the recreation itself.
        assertFalse(dialog.isShowing());

        // The recreated activity queued its own fetch, and finishing all queued tasks fills its
        // table.
        finishAsyncTasks();
        assertEquals("SURAT REGION", cell(screen.get(), R.id.tblTop, 0, 1));
    }

    @Test
    public void tappingAPhoneOnTheDetailsCallsTheCleanedNumber() throws Exception {
        ListView centers = openList(new Intent().putExtra("center", "Kapodra"));
        NetworkDetail satellite = tapRow(centers, 0);
        TableLayout top = satellite.findViewById(R.id.tblTop);
        // The shown value keeps its punctuation and a second number. The call uses only the first
        // number with non-digits removed: "(0261)-2666.333" becomes 02612666333.
        assertEquals("(0261)-2666.333, 2666334", cell(satellite, R.id.tblTop, 9, 1));
        assertEquals("tel:02612666333", tapPhone(satellite, (TextView) ((TableRow) top.getChildAt(9)).getChildAt(1)));

        // Calls the callback directly with a denial, as the system would after the user refuses.
        satellite.onRequestPermissionsResult(NetworkDetail.REQUEST_CALL_PHONE,
                new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Allow this App To Make a Call...", ShadowToast.getTextOfLatestToast());
    }
}
