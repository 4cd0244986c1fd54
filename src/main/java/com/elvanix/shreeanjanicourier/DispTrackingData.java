/*
 * Screen that fetches one shipment's tracking details by AWB number and lays them out. onCreate
 * binds the labels, asks for call permission on Android 6 and later, reads the "AwbNo" extra into
 * Val and starts AsyncCall. doInBackground calls the FetchTrackingData operation and overwrites
 * Val with the reply. onPostExecute then parses Val with XmlParserTracking, fills the labels and
 * builds the history table. Four phone labels share one listener that dials the tapped number. The
 * progress dialog belongs to the task and is dismissed after parsing or in onDestroy.
 */
package com.elvanix.shreeanjanicourier;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class DispTrackingData extends AppCompatActivity {

    TextView lblAwbNo,  lblType, lblStatus, lblBranch, lblFromCenter, lblFromConsignee,
            lblToCenter, lblToConsignee,lblBookingDate, lblFromCity, lblFromPincode,
            lblFromPhone, lblLastCenter, lblLastCenterPhone, lblLastCenterContact, lblLastCenterMob,
            lblLastCenterMgr, lblLastCenterMgrMob, lblAddress;
    TableLayout tblHistory;

    String Val, BookingDetail, strAddress;
    String[] trackingDetail;

    List<DataModelTracking> data = null;
    AsyncCall task;

    static final int REQUEST_CALL_PHONE = 100;

    /**
     * Drops every "-" from the label text and keeps only what comes before the first comma. For
     * example, "12-345,678" becomes "12345,678" and then "12345".
     */
    private View.OnClickListener makeCall = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            TextView lbl = (TextView) view;
            String phoneNo = lbl.getText().toString().replace("-","");
            if (phoneNo.contains(",")) {
                phoneNo = phoneNo.substring(0, phoneNo.indexOf(","));
            }
            PackageManager pm = getPackageManager();
            // Permission is checked again at tap time because the request made in onCreate may
            // have been refused. ACTION_CALL needs the permission granted, so without it only a
            // toast appears.
            int hasPerm = pm.checkPermission(Manifest.permission.CALL_PHONE,getPackageName());
            if (hasPerm == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + phoneNo));
                startActivity(intent);
            } else {
                Toast.makeText(getApplicationContext(), "Allow this App To Make a Call...",
                        Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_disp_tracking_data);

        lblAwbNo = findViewById(R.id.awbnovalue);
        lblStatus = findViewById(R.id.statusvalue);
        lblFromCenter = findViewById(R.id.fromcentervalue);
        lblAddress = findViewById(R.id.fromaddvalue);
        lblFromCity = findViewById(R.id.cityvalue);
        lblFromPincode = findViewById(R.id.pincodevalue);
        lblFromPhone = findViewById(R.id.phonevalue);
        lblToCenter = findViewById(R.id.tocentervalue);
        lblBookingDate = findViewById(R.id.bookingdatevalue);
        lblFromConsignee = findViewById(R.id.fromconsignee);
        lblToConsignee = findViewById(R.id.toconsignee);
        lblLastCenter = findViewById(R.id.lastcentervalue);
        lblLastCenterPhone = findViewById(R.id.lastphonevalue);
        lblLastCenterContact = findViewById(R.id.lastcontactvalue);
        lblLastCenterMob = findViewById(R.id.lastmobvalue);
        lblLastCenterMgr = findViewById(R.id.lastmgrvalue);
        lblLastCenterMgrMob = findViewById(R.id.lastmgrmobvalue);

        tblHistory=findViewById(R.id.tblLayout);

        // Columns 0 and 2 keep their natural width; column 1 takes any spare width.
        tblHistory.setColumnStretchable(0, false);
        tblHistory.setColumnStretchable(1, true);
        tblHistory.setColumnStretchable(2, false);

        lblFromPhone.setOnClickListener(makeCall);
        lblLastCenterPhone.setOnClickListener(makeCall);
        lblLastCenterMob.setOnClickListener(makeCall);
        lblLastCenterMgrMob.setOnClickListener(makeCall);

        // The runtime request applies only on API 23 and later. The tap listener rechecks the
        // permission, so the outcome only matters when a call is attempted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CALL_PHONE},
                        REQUEST_CALL_PHONE);
            }
        }

        Intent intent = getIntent();
        // Val holds the AWB number until doInBackground replaces it with the response string.
        Val = intent.getStringExtra("AwbNo");

        try {
            // Building the task shows the progress dialog at once through its field initializer,
            // so this must run on the UI thread, before execute moves the fetch off it.
            task = new AsyncCall();
            task.execute();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class AsyncCall extends AsyncTask<String, Void, String> {

        final ProgressDialog Loading = ProgressDialog.show(
                DispTrackingData.this, "Please wait ...",
                "Retrieve Tracking Detail ...", true);

        @Override
        protected String doInBackground(String... params) {

            String[] paramname = {"AWBNo"};
            String[] paramValue = {Val};
            // The operation name and action are both FetchTrackingData. CallSoap appends the
            // action to its namespace. The result is either response XML or an exception message.
            String res = new CallSoap().callWebService(paramname,paramValue,"FetchTrackingData","FetchTrackingData");
            // Val is reused for the reply, so onPostExecute parses Val rather than result; both
            // hold the same string.
            Val = res;

            return res;
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Loading.setCancelable(false);

            try {
                BufferedReader br = new BufferedReader(new StringReader(Val));
                InputSource is = new InputSource(br);
                XmlParserTracking parser = new XmlParserTracking();
                SAXParserFactory factory = SAXParserFactory.newInstance();
                factory.setNamespaceAware(true);
                SAXParser sp = factory.newSAXParser();
                XMLReader reader = sp.getXMLReader();
                // External entities in the response are never resolved
                reader.setEntityResolver(new EntityResolver() {
                    @Override
                    public InputSource resolveEntity(String publicId, String systemId) {
                        return new InputSource(new StringReader(""));
                    }
                });
                reader.setContentHandler(parser);
                reader.parse(is);

                // list holds the records the content handler collected during parse.
                data = parser.list;

                if (data != null) {

                    // Each non-null record overwrites the labels, BookingDetail and
                    // trackingDetail, so the last non-null record wins.
                    for (DataModelTracking xmlRowdata:data) {
                        if (xmlRowdata != null) {
                            BookingDetail = xmlRowdata.getDocBookingData();

                            lblStatus.setText(xmlRowdata.getDocStatus());
                            trackingDetail = xmlRowdata.getDocTrackingData().split("[~]");
                            lblLastCenter.setText(xmlRowdata.getLastCenter());
                            lblLastCenterPhone.setText(xmlRowdata.getCenterPhone());
                            lblLastCenterContact.setText(xmlRowdata.getContact());
                            lblLastCenterMob.setText(xmlRowdata.getContactNo());
                            lblLastCenterMgr.setText(xmlRowdata.getManager());
                            lblLastCenterMgrMob.setText(xmlRowdata.getManagerNo());

                        }
                    }
                    // If no non-null record was seen, BookingDetail is still null. This line then
                    // throws, and the catch below shows the error toast.
                    if (BookingDetail.length() != 0) {
                        // The limit of -1 keeps trailing empty fields, so "a|b|" gives
                        // ["a","b",""] rather than ["a","b"]. Fewer than twelve fields throws into
                        // the catch.
                        String BookingData[] = BookingDetail.split("[|]", -1);

                        lblAwbNo.setText(BookingData[0]);
                        lblFromCenter.setText(BookingData[1]);
                        lblToCenter.setText(BookingData[2]);
                        lblBookingDate.setText(BookingData[3]);
                        lblFromConsignee.setText(BookingData[4]);
                        lblToConsignee.setText(BookingData[5]);

                        strAddress = "";
                        if (BookingData[6].length() != 0)
                            strAddress = BookingData[6] + "\n";

                        if (BookingData[7].length() != 0)
                            strAddress = strAddress + BookingData[7] + "\n";

                        if (BookingData[8].length() != 0)
                            strAddress = strAddress + BookingData[8];

                        lblAddress.setText(strAddress);
                        lblFromCity.setText(BookingData[9]);
                        lblFromPincode.setText(BookingData[10]);
                        lblFromPhone.setText(BookingData[11]);
                    }

                    // Each "~" entry adds two rows: a bold orange line from field 1, then an
                    // indented line joining the others. For example, "a|b|c|d" gives "b" and then
                    // "a -> c -> d". An empty tracking string splits into one empty entry, which
                    // has no field 1 and throws. Rows are appended to whatever the table already
                    // holds.
                    int rows = trackingDetail.length;
                    String[] tmpdata = null;

                    for (int i = 0; i < rows; i++) {
                        tmpdata = trackingDetail[i].split("[|]", -1);
                        TableRow tr = new TableRow(getApplicationContext());
                        TableRow.LayoutParams layoutRow = new TableRow.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT);
                        tr.setLayoutParams(layoutRow);
                        tr.setPadding(5, 0, 0, 0);
                        lblBranch = new TextView(getApplicationContext());
                        lblBranch.setTextColor(Color.parseColor("#F48120"));
                        lblBranch.setTypeface(null, Typeface.BOLD);
                        lblBranch.setText(tmpdata[1]);
                        tr.addView(lblBranch);
                        tblHistory.addView(tr);

                        // Row For Tracking Detail
                        tr = new TableRow(getApplicationContext());
                        layoutRow = new TableRow.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT);
                        tr.setLayoutParams(layoutRow);
                        tr.setPadding(5, 0, 0, 0);
                        lblType = new TextView(getApplicationContext());
                        lblType.setTextColor(Color.parseColor("#000000"));
                        lblType.setPadding(25, 0, 0, 0);
                        lblType.setText(tmpdata[0] + " -> " + tmpdata[2] + " -> " + tmpdata[3]);
                        tr.addView(lblType);
                        tblHistory.addView(tr);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // onPostExecute already runs on the UI thread, so runOnUiThread runs the toast
                // straight away.
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(getApplicationContext(),
                                "Error While Fetching Detail...",
                                Toast.LENGTH_SHORT).show();
                    }
                });
            } finally {
                // The dialog is dismissed whether parsing succeeded or threw.
                Loading.dismiss();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Closes the loading dialog when the screen goes, on rotation too, before the fetch ends.
        task.Loading.dismiss();
        super.onDestroy();
    }
}
