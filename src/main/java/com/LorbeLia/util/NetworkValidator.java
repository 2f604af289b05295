/*
 * Reports whether the device has an active network, using the ConnectivityManager obtained once
 * when the object is built.
 */
package com.LorbeLia.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkValidator {

    private final ConnectivityManager mng;

    public NetworkValidator(Context ctx) {
        mng = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public boolean isConnected() {
        NetworkInfo netInfo = mng.getActiveNetworkInfo();
        // A network that is still connecting counts as connected; no active network gives false.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }
}
