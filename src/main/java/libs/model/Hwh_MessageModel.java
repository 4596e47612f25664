/*
 * Stateless singleton that passes IM login with the given token, and logout, straight on to
 * ImClient.
 */
package libs.model;

import im.ImClient;

/**
 * - IM的登录和退出
 */
public class Hwh_MessageModel {
    private static final Hwh_MessageModel mInstance = new Hwh_MessageModel();

    public static Hwh_MessageModel getInstance() {
        return mInstance;
    }

    public void loginIM(String token) {
        ImClient.connect(token);
    }

    public void logoutIM() {
        ImClient.disconnect();
    }
}
