// Stand-in for the AndroidAutoSize library (me.jessyan.autosize), which no registry serves: its
// debug log helper. Written from how this app calls it.
package me.jessyan.autosize.utils;

import android.util.Log;

public final class LogUtils {

    private static final String TAG = "AndroidAutoSize";

    private LogUtils() {
    }

    public static void d(String message) {
        Log.d(TAG, message);
    }
}
