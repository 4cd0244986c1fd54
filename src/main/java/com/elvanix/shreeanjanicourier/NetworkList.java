/*
 * Lists the courier centers that match a search string and opens NetworkDetail for the one tapped.
 * onCreate shows a loading dialog and starts a background thread. That thread calls the SOAP
 * method RetrieveCenterList, parses the reply with XmlParserNetwork, and splits each returned
 * '|'-separated entry into a name, a location and a phone number. The resulting rows reach the
 * ListView through runOnUiThread, because views may only be changed on the main thread. A tap
 * reads the center name back from the row's view and passes it on as the "NwName" extra.
 */
package com.elvanix.shreeanjanicourier;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class NetworkList extends AppCompatActivity {


    ListView lstCenter;
    /**
     * strSearch comes from the "center" extra and is sent as the service parameter; strValue holds
     * the last tapped center name.
     */
    String strSearch = "", strValue = "";
    List<DataModelNetwork> data = null;
    /**
     * Starts as an empty list, so a reply without a non-null result record yields an empty list
     * view rather than a null list in the split loop.
     */
    List<String> tmpCenterList = new ArrayList<>();
    int width, height;
    /**
     * Shown in onCreate and dismissed both by the worker thread when it ends and by onDestroy.
     */
    ProgressDialog Loading;

    /**
     * Display values for one row of the list, filled once from a parsed entry.
     */
    public class CenterListDataModel {
        private String centerName;
        private String location;
        private String phNo;

        public String getCenterName() {
            return centerName;
        }

        public void setCenterName(String centerName) {
            this.centerName = centerName;
        }

        public String getLocation() {
            return location;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public String getPhNo() {
            return phNo;
        }

        public void setPhNo(String phNo) {
            this.phNo = phNo;
        }
    }

    /**
     * Adapter over the list of rows exactly as passed in; the list is stored by reference.
     */
    public class CenterListAdapter extends BaseAdapter{

        private ArrayList<CenterListDataModel> listData;
        private LayoutInflater layoutInflater;

        public CenterListAdapter(Context aContext, ArrayList<CenterListDataModel> listData){
            this.listData = listData;
            layoutInflater = LayoutInflater.from(aContext);
        }

        @Override
        public int getCount() {
            return listData.size();
        }

        @Override
        public Object getItem(int position) {
            return listData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id.
            return position;
        }

        /**
         * Recycled rows keep their ViewHolder in the view tag, so the three findViewById lookups
         * happen only when a row is first inflated. Every call still rebinds all three texts,
         * because a reused row shows the values of its previous position.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.network_list, null);
                holder = new ViewHolder();
                holder.txtCenterName = convertView.findViewById(R.id.txtCenter);
                holder.txtLocation = convertView.findViewById(R.id.txtLocation);
                holder.txtPhno = convertView.findViewById(R.id.txtPhNo);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.txtCenterName.setText(listData.get(position).getCenterName());
            holder.txtLocation.setText(listData.get(position).getLocation());
            holder.txtPhno.setText(listData.get(position).getPhNo());
            return convertView;
        }

        class ViewHolder {
            TextView txtCenterName;
            TextView txtLocation;
            TextView txtPhno;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_network_list);
        lstCenter = findViewById(R.id.lstCenter);
        try {
            strSearch = getIntent().getStringExtra("center");
            // Indeterminate and not cancelable, so the dialog stays until the fetch ends or the
            // activity is destroyed.
            Loading = ProgressDialog.show(this, "Please Wait...", "Retrieve Network List...", true, false);
            new Thread(new Runnable() {
                public void run() {
                    try {
                        String[] paramname = {"param"};
                        String[] paramValue = {strSearch};
                        CallSoap cs = new CallSoap();
                        // The search text goes out as the single parameter named "param".
                        String res = cs.callWebService(paramname, paramValue, "RetrieveCenterList", "RetrieveCenterList");

                        BufferedReader br = new BufferedReader(new StringReader(res));
                        InputSource is = new InputSource(br);
                        XmlParserNetwork parser = new XmlParserNetwork();
                        SAXParserFactory factory = SAXParserFactory.newInstance();
                        factory.setNamespaceAware(true);
                        SAXParser sp = factory.newSAXParser();
                        XMLReader reader = sp.getXMLReader();
                        reader.setContentHandler(parser);
                        reader.parse(is);

                        data = parser.list;

                        if (data != null) {
                            for (DataModelNetwork xmlRowdata : data) {
                                if (xmlRowdata != null) {
                                    // Each non-null record overwrites the list, so only the
                                    // entries of the last record are shown.
                                    tmpCenterList = xmlRowdata.getNwList();
                                }
                            }

                            final ArrayList<CenterListDataModel> centerDetail = new ArrayList<CenterListDataModel>();

                            // Each entry must contain at least two '|'. The name is before the
                            // first, the phone after the last, and the location between them, with
                            // any inner '|' turned into ", ". Example: "Camp Office|MG
                            // Road|Pune|98220" gives "Camp Office", "MG Road, Pune" and "Ph.
                            // 98220". With fewer separators, substring throws and the catch below
                            // shows the error toast, with no list.
                            for (int i = 0; i < tmpCenterList.size(); i++) {
                                int first = tmpCenterList.get(i).indexOf("|");
                                int last = tmpCenterList.get(i).lastIndexOf("|");
                                String strCenterName = tmpCenterList.get(i).substring(0, first);
                                String strLocation = tmpCenterList.get(i).substring(first + 1, last);
                                String strPhno = tmpCenterList.get(i).substring(last + 1);
                                CenterListDataModel nwData = new CenterListDataModel();
                                nwData.setCenterName(strCenterName);
                                nwData.setLocation(strLocation.replace("|",", "));
                                nwData.setPhNo("Ph. " + strPhno);
                                centerDetail.add(nwData);
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    lstCenter.setAdapter(new CenterListAdapter(getApplicationContext(), centerDetail));
                                }
                            });
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(getApplicationContext(),
                                        "Error While Fetching Detail...",
                                        Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                    finally {
                        // Runs on both success and failure, so the dialog closes once the thread
                        // ends.
                        Loading.dismiss();
                    }
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The listener can be set before the adapter exists; it only fires once rows are shown.
        lstCenter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the name from the tapped row's view, not from the data list. It is trimmed
                // before NetworkDetail sends it to the service as CenterName.
                TextView txtItem = view.findViewById(R.id.txtCenter);
                strValue = txtItem.getText().toString().trim();
                Intent obj = new Intent(getApplicationContext(), NetworkDetail.class);
                obj.putExtra("NwName", strValue);
                startActivity(obj);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Closes the loading dialog when the screen goes, on rotation too, before the fetch ends.
        Loading.dismiss();
        super.onDestroy();
    }
}
