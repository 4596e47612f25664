/*
 * Subclasses must fix T, which the HTTP helper reads by reflection, and failures are only logged
 * unless onFailure is overridden.
 */
package libs.nwork;

import android.util.Log;

/**
 * - 请求结果，T 为返回的JSON对应的类
 */
public abstract class Hwj_ResultCallback<T> {

    public abstract void onSuccess(T response);

    public void onFailure(Exception e) {
        Log.e("Hwj_HttpUtils", "request failed", e);
    }
}
