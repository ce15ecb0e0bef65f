/*
 * Sets up AutoSize screen adaptation at start-up and exposes the application context and instance
 * through static getters, so code without a Context can reach them once onCreate has run. Before
 * onCreate, both getters return null. It also reads this package's version data from
 * PackageManager: a cached labelled version string, the bare version name, and the version code.
 */
package com.nx.kv.baselibrary;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import androidx.multidex.MultiDexApplication;

import java.util.Locale;

import me.jessyan.autosize.AutoSize;
import me.jessyan.autosize.AutoSizeConfig;
import me.jessyan.autosize.onAdaptListener;
import me.jessyan.autosize.utils.LogUtils;

public class BaseApplication extends MultiDexApplication {


    /**
     * Holds getApplicationContext(), which lives as long as the process rather than any one
     * screen.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        autoLayout();
        // Both static fields are assigned only after autoLayout returns.
        baseApplication = this;
        context = getApplicationContext();
    }

    public void autoLayout() {
        AutoSize.initCompatMultiProcess(this);
        // Fragments are adapted too, and the listener only logs the class name of each adapted
        // target before and after adaptation.
        AutoSizeConfig.getInstance().setCustomFragment(true).setOnAdaptListener(new onAdaptListener() {
            @Override
            public void onAdaptBefore(Object target, Activity activity) {
                LogUtils.d(String.format(Locale.ENGLISH, "%s onAdaptBefore!", target.getClass().getName()));
            }

            @Override
            public void onAdaptAfter(Object target, Activity activity) {
                LogUtils.d(String.format(Locale.ENGLISH, "%s onAdaptAfter!", target.getClass().getName()));

            }
        });
    }

    private static BaseApplication baseApplication;

    public static BaseApplication getBaseApplication() {
        return baseApplication;
    }

    /**
     * Cached result of getAppVersion; stays null until a lookup succeeds.
     */
    private String versionName;

    /**
     * 取得APP版本資訊
     *
     * @return string
     */
    public String getAppVersion() {

        // After the first successful lookup, later calls return the cache and skip PackageManager.
        if (!TextUtils.isEmpty(versionName))
            return versionName;

        try {
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            // For version name 1.2 and code 5 this yields "App version: 1.2.5".
            versionName = "App version: " + pi.versionName + "." + pi.versionCode;
            return (versionName.length() > 0) ? versionName : "";
        } catch (Exception e) {
            // ignore
        }
        return versionName;
    }

    /**
     * 取得APP版本名稱
     *
     * @return string
     */
    public String getAppVersionName() {
        String app_ver = "";
        try {
            app_ver = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            // A missing version name becomes an empty string.
            return (app_ver != null && app_ver.length() > 0) ? app_ver : "";
        } catch (Exception e) {
            // ignore
        }
        return app_ver;
    }

    /**
     * 取得APP版本號
     *
     * @return int
     */
    public int getAppVersionCode() {
        int versionCode = 0;
        try {
            versionCode = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            // ignore
        }
        // Stays 0 if the package lookup throws.
        return versionCode;
    }
}
