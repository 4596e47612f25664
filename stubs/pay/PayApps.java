/*
 * Logs each request and returns the static paid flag instead of running a real payment.
 */
package pay;

import android.util.Log;

/**
 * Stand-in for the payment apps (Alipay, WeChat Pay), which can't be had here: it answers
 * unpaid; only a test may set {@link #paid}.
 */
public class PayApps {
    public static boolean paid;

    public static boolean pay(String info) {
        Log.i("PayApps", "pay " + info + (paid ? ": paid" : ": unpaid"));
        return paid;
    }
}
