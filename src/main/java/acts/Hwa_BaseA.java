/*
 * Base activity for the app's screens. On creation it builds a shared Hwf_ActUtil and sets
 * FLAG_SECURE on the window, which keeps its content out of screenshots and non-secure displays.
 * Every pause and resume reports to MobclickAgent and then ties the IM session to the screen state
 * through checkIM. It also holds a single progress dialog that showDialog creates and
 * dismissDialog closes.
 */
package acts;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.WindowManager;

import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import libs.model.Hwh_MessageModel;
import libs.model.Hwh_UserModel;

import sers.Hwf_ActUtil;

/**
 * - 基类Act，其他Act由它来继承
 */
public class Hwa_BaseA extends FragmentActivity {

    /**
     * Built in onCreate, so subclasses can use it only after calling super.onCreate.
     */
    protected Hwf_ActUtil actUtil;
    private ProgressDialog proDialog;

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actUtil = new Hwf_ActUtil(this);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // Running checkIM on both pause and resume makes the IM session follow the screen. Turning
        // the screen off pauses the activity and logs out, while pausing with the screen on keeps
        // it logged in.
        checkIM();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        checkIM();
    }
    /**
     * <P>屏幕亮时登录IM，熄屏时退出IM</>
     */
    public void checkIM() {
        // isScreenOn reports whether the device is interactive, not whether this activity is
        // visible.
        boolean isScreenOn = ((PowerManager) this.
                getSystemService(POWER_SERVICE)).isScreenOn();
        if (isScreenOn) {
            logRongIm();
        } else {
            exitRongIm();
        }
    }
    /**
     * <P>接收消息</>
     */
    public void logRongIm() {
        // Login is skipped while no token is stored, so a call before the user signs in does
        // nothing.
        if (!TextUtils.isEmpty(Hwh_UserModel.getInstance().getRcToken())) {
            Hwh_MessageModel.getInstance().loginIM(Hwh_UserModel.getInstance().
                    getRcToken());
        }
    }
    /**
     * <P>断开消息</>
     */
    public void exitRongIm() {
        Hwh_MessageModel.getInstance().logoutIM();
    }

    public void showDialog(String title, String msg) {
        // Each call replaces the stored reference, so dismissDialog closes only the most recent
        // dialog.
        proDialog = ProgressDialog.show(this, title, msg);
        proDialog.setCancelable(true);
    }

    public void dismissDialog() {
        // The field stays null until showDialog has run, so dismissing before that does nothing.
        if (proDialog != null) {
            proDialog.dismiss();
        }
    }

    public String getManChannel() {
        return AnalyticsConfig.getChannel(this);
    }
}
