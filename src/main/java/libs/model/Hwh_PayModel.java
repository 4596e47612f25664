/*
 * Singleton shared by screens: handlers register, pay calls PayApps.pay on the caller's thread,
 * and nothing is sent when that returns false, so a caller must detect failure itself, for example
 * with a timeout.
 */
package libs.model;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import pay.PayApps;

/**
 * - 支付App的结果：支付成功时给每个监听发 2108 和商品id，未支付不发
 */
public class Hwh_PayModel {
    private static final Hwh_PayModel mInstance = new Hwh_PayModel();
    private final List<Handler> mListeners = new ArrayList<>();

    public static Hwh_PayModel getmInstance() {
        return mInstance;
    }

    public void addListener(Handler listener) {
        mListeners.add(listener);
    }

    public void removeListener(Handler listener) {
        mListeners.remove(listener);
    }

    public void pay(String item, String info) {
        if (PayApps.pay(info)) {
            for (Handler listener : mListeners) {
                listener.obtainMessage(2108, item).sendToTarget();
            }
        }
    }
}
