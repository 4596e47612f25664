/*
 * At start, this gives the user data model the application context that it reads preferences from.
 */
package born.main;

import android.app.Application;

import libs.model.Hwh_UserModel;

/**
 * - 应用入口，给数据模型Context
 */
public class HwApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Hwh_UserModel.getInstance().init(this);
    }
}
