/*
 * post picks the target URL on the caller's thread, then one new thread per call writes the form
 * and parses the reply, and it hands either the result or the exception to the main looper.
 */
package libs.nwork;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.lang.reflect.ParameterizedType;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * - 网络请求：子线程里POST表单，返回的JSON解析为回调的类型，在主线程回调
 */
public class Hwj_HttpUtils {
    private static final String HOST = "https://api.example";

    /**
     * <P>设置了 api.base 时请求发到那里，代替 HOST</>
     */
    public static <T> void post(String url, Hwj_ResultCallback<T> callback,
                                Map<String, String> params) {
        String base = System.getProperty("api.base");
        // Only URLs that start with HOST are rewritten: with api.base set to B, HOST + /api/v1/x
        // becomes B + /api/v1/x, and other URLs are used as given.
        String target = base != null && url.startsWith(HOST) ?
                base + url.substring(HOST.length()) : url;
        // This targets the main looper, so callbacks run on the UI thread whichever thread calls
        // post.
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                StringBuilder body = new StringBuilder();
                // Keys and values are UTF-8 URL-encoded and joined with &, and an empty map sends
                // an empty body.
                for (Map.Entry<String, String> param : params.entrySet()) {
                    body.append(body.length() > 0 ? "&" : "")
                            .append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(param.getValue(), "UTF-8"));
                }
                HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
                conn.setDoOutput(true);
                conn.getOutputStream().write(body.toString().getBytes("UTF-8"));
                // T is read from the callback class's generic superclass, so the callback must be
                // a subclass that fixes T, such as new Hwj_ResultCallback<Hwg_PayResult>() {}, or
                // else the cast throws and onFailure runs.
                T response = new Gson().fromJson(new InputStreamReader(conn.getInputStream(),
                        "UTF-8"), ((ParameterizedType) callback.getClass()
                        .getGenericSuperclass()).getActualTypeArguments()[0]);
                main.post(() -> callback.onSuccess(response));
            } catch (Exception e) {
                main.post(() -> callback.onFailure(e));
            }
        }).start();
    }
}
