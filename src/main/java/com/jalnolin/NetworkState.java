/*
 * Holds one static ConnectivityManager reference, which stays null until something assigns it.
 */
package com.jalnolin;

import android.net.ConnectivityManager;

/**
 * The connectivity service, looked up once by SyncActivity.initNetworkAndCerts.
 */
public final class NetworkState {
    public static ConnectivityManager connectivityManager;

    private NetworkState() {
    }
}
