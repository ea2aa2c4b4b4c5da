/*
 * Reports whether the device has an active network that Android marks as available.
 */
package com.cy.obdproject.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null)
            return false;

        {
            NetworkInfo ni = connectivity.getActiveNetworkInfo();
            // A missing active network or missing connectivity service both yield false.
            if (ni != null && ni.isAvailable())
                return true;
        }
        return false;
    }
}
