/*
 * Connect and disconnect only write RongIM log lines, which the tests read.
 */
package im;

import android.util.Log;

/**
 * Stand-in for the RongCloud IM SDK, which can't be had here: it connects only in the log.
 */
public class ImClient {

    public static void connect(String token) {
        Log.i("RongIM", "connect with token " + token);
    }

    public static void disconnect() {
        Log.i("RongIM", "disconnect");
    }
}
