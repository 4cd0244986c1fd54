/*
 * Application class for the app. isConnected reports whether an active network exists and is
 * connected, and it treats a missing active network as offline.
 */
package com.elvanix.shreeanjanicourier;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class AppCommon extends Application {

    public boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
