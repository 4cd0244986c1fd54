/*
 * Shows the details of one courier center. It takes a center name from the launching intent,
 * fetches that center's record from a SOAP service on a background task, and parses the XML reply
 * with XmlParserNetwork. It then fills up to three tables and two satellite-point lists in the
 * layout. onCreate asks for the phone-call permission and starts AsyncCall, whose onPostExecute
 * picks which tables to fill from the record's numeric type. returnTable turns a '|'-separated
 * record into label and value rows, and its phone rows share one click listener that dials the
 * number directly when the call permission is held.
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
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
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

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class NetworkDetail extends AppCompatActivity {
    /**
     * Holds the center name from the intent until doInBackground sends it, then the raw XML reply
     * that onPostExecute parses.
     */
    String strValue;
    /**
     * Row labels indexed by field position in a record. The two blank entries are continuation
     * lines of the address, and entry 10 also labels the extra phone row added after the loop in
     * returnTable.
     */
    String[] lables = {"Center:", "Franchisee Name:", "Address:", "", "", "PinCode:", "City:", "State:", "ContactPerson:", "Phone:", "", ""};
    List<DataModelNetwork> data = null;
    /**
     * Request code passed with the permission request and matched again in
     * onRequestPermissionsResult.
     */
    static final int REQUEST_CALL_PHONE = 100;
    /**
     * Kept in a field so onDestroy can reach its loading dialog.
     */
    AsyncCall task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_network_detail);
        // Runtime permission checks exist only from Android M; below it CALL_PHONE is granted at
        // install. The request is asynchronous, so the fetch below starts at once, whatever the
        // user answers.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionNW = ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE);
            if (permissionNW != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE},REQUEST_CALL_PHONE);
            }
        }
        // NetworkList puts "NwName" from the tapped row's center name.
        strValue = getIntent().getStringExtra("NwName");
        task = new AsyncCall();
        task.execute();
    }

    /**
     * Appends rows to the table with id tableName and styles the title view lblId. Precondition:
     * data holds at least ten '|' separators. With fewer, indexOf returns -1 and substring throws,
     * which onPostExecute catches. The table is not cleared first, so a second call on the same id
     * adds more rows.
     */
    public TableLayout returnTable(int tableName,String data, String tblHeader,int lblId) {
        TableLayout tableLayout = findViewById(tableName);
        // Column 1 holds the values, so making it shrinkable lets long addresses wrap instead of
        // pushing the row off screen.
        tableLayout.setColumnShrinkable(1, true);

        TextView lblTitle = findViewById(lblId);
        lblTitle.setGravity(Gravity.CENTER_HORIZONTAL);
        lblTitle.setTextColor(getResources().getColor(R.color.colorPrimary));
        lblTitle.setTypeface(null, Typeface.BOLD);
        lblTitle.setTextSize(20);
        lblTitle.setText(tblHeader);

        String centerPhone1="",centerPhone2="";
        // Each pass cuts the text before the next '|' and keeps the rest. Example: "Pune|Ravi|Lane
        // 2|Camp|Pune East|411001|Pune|MH|Ravi|020-555|98220" gives ten fields, with "Camp," and
        // "Pune East," for indexes 3 and 4. It leaves "98220" in data for the extra phone row.
        for (int i = 0; i < 10; i++) {
            TableRow tr = new TableRow(getApplicationContext());
            int first = data.indexOf("|");
            String text;
            if (i == 3 || i == 4) {
                text = data.substring(0, first) + ",";
            } else {
                text = data.substring(0, first);
            }
            data = data.substring(first + 1);
            TextView lbl = new TextView(getApplicationContext());
            lbl.setTextColor(Color.parseColor("#000000"));
            lbl.setPadding(15, 0, 15, 0);
            final TextView tv = new TextView(getApplicationContext());
            tv.setTextColor(Color.parseColor("#E67115"));

            lbl.setText(lables[i]);
            tv.setText(text);
            // Empty fields get no row, so the table shows only values that exist.
            if (tv.getText().length() != 0) {
                // The phone value is drawn bold black and made tappable. Its text is kept so that
                // the extra phone after the loop can be skipped when this one already contains it.
                if (i == 9) {
                    tv.setTextColor(Color.parseColor("#000000"));
                    tv.setTypeface(null, Typeface.BOLD);
                    tv.setOnClickListener(onClickListener);
                    centerPhone1 = text;
                } else if (i == 10) {
                    tv.setTextColor(Color.parseColor("#000000"));
                    tv.setTypeface(null, Typeface.BOLD);
                    tv.setOnClickListener(onClickListener);
                    centerPhone2 = text;
                }
                if (i >= 9 && i <= 11) {
                    if (i == 9) {
                        tr.addView(lbl);
                        tr.addView(tv);
                        tableLayout.addView(tr);
                    } else if (!centerPhone1.contains(centerPhone2) && i == 10) {
                        tr.addView(lbl);
                        tr.addView(tv);
                        tableLayout.addView(tr);
                    }
                } else {
                    tr.addView(lbl);
                    tr.addView(tv);
                    tableLayout.addView(tr);
                }
            }
        }

        // Whatever follows the tenth '|' is shown as one more tappable phone row, unless the first
        // phone already contains it.
        if (data.length() != 0 && !centerPhone1.contains(data)) {
            TableRow tr = new TableRow(getApplicationContext());
            TextView lbl = new TextView(getApplicationContext());
            lbl.setTextColor(Color.parseColor("#000000"));
            lbl.setPadding(15, 0, 15, 0);
            TextView tv = new TextView(getApplicationContext());
            tv.setTextColor(Color.parseColor("#000000"));
            tv.setTypeface(null, Typeface.BOLD);
            tv.setOnClickListener(onClickListener);
            lbl.setText(lables[10]);
            tv.setText(data);
            tr.addView(lbl);
            tr.addView(tv);
            tableLayout.addView(tr);
        }
        return tableLayout;
    }

    /**
     * Shows all satellite points of a center in one wrapped row under the title lblId. With an
     * empty list, neither the title nor a row is set, so the layout's own views stay as they are.
     */
    public TableLayout returnSatellitePoint(int tblName,String SatellitePointList, int lblId)
    {
        TableLayout tableLayout = findViewById(tblName);
        // The single text column must be shrinkable, or a long list would run past the screen edge
        // instead of wrapping.
        tableLayout.setColumnShrinkable(0, true);
        if (SatellitePointList.length() != 0)
        {
            TextView lblTitle = findViewById(lblId);
            lblTitle.setGravity(Gravity.CENTER_HORIZONTAL);
            lblTitle.setTextColor(getResources().getColor(R.color.colorPrimary));
            lblTitle.setTypeface(null, Typeface.BOLD);
            lblTitle.setTextSize(20);
            lblTitle.setText("Satellite Points");

            TableRow tr = new TableRow(getApplicationContext());
            TextView tv = new TextView(getApplicationContext());
            tv.setPadding(15, 0, 15, 0);
            tv.setTextColor(Color.parseColor("#000000"));
            // The '|' separators become three spaces so the points read as one spaced line; for
            // example "Camp|Wakad" shows as "Camp   Wakad".
            tv.setText(SatellitePointList.replace("|","   "));
            tr.addView(tv);
            tableLayout.addView(tr);
        }
        return tableLayout;
    }

    /**
     * Shared by every phone value view. It strips '-', '(', ')' and '.', then keeps only the part
     * before the first comma, so "(020) 555-1234, 98220" dials "020 5551234". ACTION_CALL places
     * the call without a dialer confirmation. The permission is therefore checked again at tap
     * time, since the user may have denied or revoked it after onCreate.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TextView vt = (TextView) v;
            String phoneNo = vt.getText().toString();
            phoneNo = phoneNo.replace("-", "");
            phoneNo = phoneNo.replace("(", "");
            phoneNo = phoneNo.replace(")", "");
            phoneNo = phoneNo.replace(".", "");
            if(phoneNo.contains(","))
            {
                int first = phoneNo.indexOf(",");
                phoneNo = phoneNo.substring(0,first);
            }
            PackageManager pm = getPackageManager();
            if(pm.checkPermission(Manifest.permission.CALL_PHONE,getPackageName())== PackageManager.PERMISSION_GRANTED){
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + phoneNo));
                startActivity(callIntent);
            }else {
                Toast.makeText(getApplicationContext(), "Allow this App To Make a Call...", Toast.LENGTH_SHORT).show();
            }
        }
    };

    public class AsyncCall extends AsyncTask<String, Void, String>
    {
        /**
         * Created as a field initializer, so the dialog appears on the UI thread when onCreate
         * builds the task, before execute is called.
         */
        final ProgressDialog Loading = ProgressDialog.show(NetworkDetail.this, "Please wait ...",
                "Retrieve Center Detail ...", true);

        @Override
        protected String doInBackground(String... params) {
            // The service takes one parameter, CenterName, holding the name passed in the intent.
            String[] paramname = {"CenterName"};
            String[] paramValue = {strValue};
            String res = new CallSoap().callWebService(paramname, paramValue, "RetrieveNetworkDetail", "RetrieveNetworkDetail");
            // Stores the reply in the activity field. onPostExecute parses that field, which holds
            // the same text as s.
            strValue = res;
            return res;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            Loading.setCancelable(false);

            // A parse error, a non-numeric type, or a short record in returnTable stops rendering
            // at that point and shows an error toast. The dialog is still dismissed.
            try {
                BufferedReader br = new BufferedReader(new StringReader(strValue));
                InputSource is = new InputSource(br);
                XmlParserNetwork parser = new XmlParserNetwork();
                // Namespace awareness makes SAX fill localName, which XmlParserNetwork compares
                // against element names.
                SAXParserFactory factory = SAXParserFactory.newInstance();
                factory.setNamespaceAware(true);
                SAXParser sp = factory.newSAXParser();
                XMLReader reader = sp.getXMLReader();
                reader.setContentHandler(parser);
                reader.parse(is);
                // The handler creates its list in startDocument, so after a successful parse the
                // list exists, though it is empty when no result element came back.
                data = parser.list;
                if (data != null) {
                    for(DataModelNetwork xmlRowdata : data) {
                        if (xmlRowdata != null) {
                            // Type 1 is a center with no parent: only its own record, strRO, goes
                            // in the top table.
                            if(Integer.parseInt(xmlRowdata.getStrType()) == 1)
                            {
                                returnTable(R.id.tblTop,xmlRowdata.getStrRO(),"Center Detail",R.id.lbltitle1);
                            }
                            else if(Integer.parseInt(xmlRowdata.getStrType()) == 2)
                            {
                                // Type 2 collapses the second satellite title to zero height. It
                                // puts the parent on top, the parent's satellite points right
                                // below, and the region record in the middle table.
                                TextView lblTitle = findViewById(R.id.lblsp2);
                                lblTitle.setHeight(0);
                                returnTable(R.id.tblTop,xmlRowdata.getStrParent(),"Center Detail",R.id.lbltitle1);
                                returnSatellitePoint(R.id.tblSpTop,xmlRowdata.getStrList(),R.id.lblsp1);
                                returnTable(R.id.tblMiddle,xmlRowdata.getStrRO(),"Related Region Detail",R.id.lbltitle2);
                            }
                            else if(Integer.parseInt(xmlRowdata.getStrType()) == 3)
                            {
                                // Type 3 shows the satellite point itself in the top table and
                                // collapses the first satellite title. The parent center, its
                                // satellite list and the region record then fill the middle table,
                                // the middle list and the bottom table. Any other type renders
                                // nothing.
                                returnTable(R.id.tblTop,xmlRowdata.getStrSatellitePoint(),"Center Detail",R.id.lbltitle1);

                                TextView lblTitle = findViewById(R.id.lblsp1);
                                lblTitle.setHeight(0);

                                returnTable(R.id.tblMiddle,xmlRowdata.getStrParent(),"Parent Center Detail",R.id.lbltitle2);
                                returnSatellitePoint(R.id.tblSpMiddle,xmlRowdata.getStrList(),R.id.lblsp2);
                                returnTable(R.id.tblBottom,xmlRowdata.getStrRO(),"Related Region Detail",R.id.lbltitle3);
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Toast.makeText(getApplicationContext(), "Error While Fetching Detail...",
                        Toast.LENGTH_SHORT).show();
            }
            finally {
                // Runs after both a full render and the error toast, so the dialog never outlives
                // the parse.
                Loading.dismiss();
            }
        }
    }

    /**
     * Only a denied CALL_PHONE request has an effect, which is a toast. A grant needs no action
     * because the click listener checks the permission on each tap. An empty results array, which
     * comes back when the request is interrupted, counts as denied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,@NonNull String[] permissions,@NonNull int[] grantResults) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            switch (requestCode) {
                case REQUEST_CALL_PHONE: {
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    } else {
                        Toast.makeText(getApplicationContext(), "Allow this App To Make a Call...", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
                default:
                    break;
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
