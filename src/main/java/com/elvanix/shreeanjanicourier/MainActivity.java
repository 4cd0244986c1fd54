/*
 * Entry screen with two searches: an AWB number opens DispTrackingData, and a city or pincode
 * opens NetworkList. Each search can be sent by its button or by the keyboard action. All four
 * paths first ask the application object whether the device is connected and show nwErrorName if
 * it isn't. callTracking and callNetwork check the trimmed text, hide the soft keyboard and start
 * the next screen with the value as an extra. Each returns whether it started that screen.
 */
package com.elvanix.shreeanjanicourier;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class MainActivity extends AppCompatActivity {

    EditText edtNo,edtnetwork;
    Button btnTrack, btnNwSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The cast only works if the application object is an AppCommon; otherwise it throws
        // ClassCastException here.
        final AppCommon obj = (AppCommon)getApplicationContext();

        edtNo = findViewById(R.id.txtawbno);
        edtnetwork=findViewById(R.id.txtnetwork);

        btnTrack = findViewById(R.id.btnawbno);
        btnNwSearch = findViewById(R.id.btnsearch);

        edtNo.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // A hardware Enter calls this on key down and again on key up; the down acts.
                if (event != null && event.getAction() == KeyEvent.ACTION_UP)
                    return true;
                // Returning true marks the editor action as consumed. False, when offline or when
                // input is rejected, leaves it to default handling.
                boolean handled;
                if(obj.isConnected(getApplicationContext()))
                    handled = callTracking();
                else {
                    Toast.makeText(getApplicationContext(),R.string.nwErrorName,Toast.LENGTH_LONG).show();
                    handled = false;
                }
                return handled;
            }
        });

        edtnetwork.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // A hardware Enter calls this on key down and again on key up; the down acts.
                if (event != null && event.getAction() == KeyEvent.ACTION_UP)
                    return true;
                boolean handled;
                if(obj.isConnected(getApplicationContext()))
                    handled = callNetwork();
                else {
                    Toast.makeText(getApplicationContext(),R.string.nwErrorName,Toast.LENGTH_LONG).show();
                    handled = false;
                }
                return handled;
            }
        });

        // Button clicks ignore the boolean result; only the editor listeners pass it back.
        btnTrack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if(obj.isConnected(getApplicationContext()))
                    callTracking();
                else
                    Toast.makeText(getApplicationContext(),R.string.nwErrorName,Toast.LENGTH_LONG).show();
            }
        });

        btnNwSearch.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if(obj.isConnected(getApplicationContext()))
                    callNetwork();
                else
                    Toast.makeText(getApplicationContext(),R.string.nwErrorName,Toast.LENGTH_LONG).show();

            }
        });
    }

    public boolean callTracking() {

        try {
            // The length test below 10 also covers the empty case. Any trimmed entry shorter than
            // ten characters, such as "12345", shows the toast and returns false.
            if (edtNo.getText().toString().trim().length() == 0 || edtNo.getText().toString().trim().length() < 10) {
                Toast.makeText(getApplicationContext(), "Enter Valid AWB No...", Toast.LENGTH_LONG).show();
                return false;
            }
            else {
                edtNo.setError(null);
                InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                // getCurrentFocus can return null when no view has focus. That throws here and
                // lands in the catch, which returns false without opening the screen.
                inputManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                Intent objDispTracking = new Intent(getApplicationContext(), DispTrackingData.class);
                // The "AwbNo" key must match the one DispTrackingData reads in onCreate.
                objDispTracking.putExtra("AwbNo", edtNo.getText().toString().trim());
                startActivity(objDispTracking);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Returns true only when NetworkList is started. An empty entry, or one under three trimmed
     * characters such as "ab", shows a toast and falls through to false. "395" opens the list with
     * "center" set to "395".
     */
    public boolean callNetwork() {

        try {
            if (edtnetwork.getText().toString().trim().length() == 0)
                Toast.makeText(getApplicationContext(), "Enter Valid City/Pincode...", Toast.LENGTH_LONG).show();
            else {
                if (edtnetwork.getText().toString().trim().length() >= 3) {
                    edtnetwork.setError(null);
                    InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    Intent objNetworkList = new Intent(getApplicationContext(), NetworkList.class);
                    objNetworkList.putExtra("center", edtnetwork.getText().toString().trim());
                    startActivity(objNetworkList);
                    return true;
                } else
                    Toast.makeText(getApplicationContext(), "Enter atleast 3 characters to search...", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }
}
