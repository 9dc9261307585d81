package com.beltevik.fyuselwp.support;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtils {

    /** Whether a network is connected (any kind; see BaseSelectionFragment for the Wi-Fi check). */
    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives a null info, which counts as not connected.
        return info != null && info.isConnected();
    }

    /**
     * A stable 64-bit id for a string key (FNV-1a), the list items' identifier: the same key gets
     * the same id in every list and run.
     */
    public static long toLongId(String key) {
        long hash = 0xcbf29ce484222325L;
        for (int i = 0; i < key.length(); i++) {
            // Each UTF-16 char is mixed in whole, not byte by byte; the multiply overflows and
            // wraps modulo 2^64, as the hash needs.
            hash ^= key.charAt(i);
            hash *= 0x100000001b3L;
        }
        return hash;
    }
}
