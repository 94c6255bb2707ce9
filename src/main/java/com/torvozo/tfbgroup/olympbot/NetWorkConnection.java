/*
 * Takes a snapshot of the active network when an object is built and answers every question from
 * that snapshot, so a new instance is needed to see later changes. With no active network, every
 * check returns false.
 */
package com.torvozo.tfbgroup.olympbot;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetWorkConnection {
    NetworkInfo activeNetwork;

    public NetWorkConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Read once here; isConnected, isWIFI and is2G never ask again.
        activeNetwork = cm.getActiveNetworkInfo();
    }

    public boolean isConnected (){
        // без активной сети getActiveNetworkInfo() возвращает null
        return  activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    public boolean isWIFI (){
        return activeNetwork != null && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public boolean is2G (){
        boolean is2G = false;
        // Only the GPRS, EDGE and CDMA subtypes count as 2G; any other subtype, or no network at
        // all, gives false.
        if (activeNetwork != null) switch (activeNetwork.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
                is2G = true;
                break;
        }

        return is2G;
    }

}
