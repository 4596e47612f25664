/*
 * Singleton reader of the user preferences: init must run before any getter, as HwApp does at
 * start, or mPrefs is null and the getter throws.
 */
package libs.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import libs.entitys.entity.Hwg_CacheData;
import libs.entitys.entity.Hwg_InfoEntity;

/**
 * - 登录用户的数据，由登录部分存在SharedPreferences "user" 里
 */
public class Hwh_UserModel {
    private static final Hwh_UserModel mInstance = new Hwh_UserModel();
    private SharedPreferences mPrefs;

    public static Hwh_UserModel getInstance() {
        return mInstance;
    }

    public void init(Context context) {
        mPrefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    /**
     * A missing uid or token gives an empty string, and a missing gender gives 0.
     */
    public String getUid() {
        return mPrefs.getString("uid", "");
    }

    public String getRcToken() {
        return mPrefs.getString("rc_token", "");
    }

    public int getGender() {
        return mPrefs.getInt("gender", 0);
    }

    /**
     * Without a cache key, Gson is given null and returns null, so callers must handle null.
     */
    public Hwg_CacheData getCache(Context context) {
        return new Gson().fromJson(mPrefs.getString("cache", null), Hwg_CacheData.class);
    }

    /**
     * The anonymous TypeToken keeps the list's element type, and a missing key also gives null
     * here.
     */
    public List<Hwg_InfoEntity> getCacheList() {
        return new Gson().fromJson(mPrefs.getString("cache_list", null),
                new TypeToken<List<Hwg_InfoEntity>>() {
                }.getType());
    }
}
