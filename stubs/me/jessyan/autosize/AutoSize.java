// Stand-in for the AndroidAutoSize library (me.jessyan.autosize), which no registry serves.
// The library adapts each screen's density; this stand-in changes no density. It registers
// Application.ActivityLifecycleCallbacks that call the configured onAdaptListener before and after
// each Activity's (no-op) adaptation when the Activity is created. Written from how this app calls it.
package me.jessyan.autosize;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.lang.ref.WeakReference;

import me.jessyan.autosize.utils.LogUtils;

public final class AutoSize {

    private static WeakReference<Application> registeredOn = new WeakReference<>(null);

    private AutoSize() {
    }

    /**
     * Starts adapting every Activity of the application that owns {@code context}. Calling it again
     * for the same application registers nothing more.
     */
    public static synchronized void initCompatMultiProcess(Context context) {
        Application app = (Application) context.getApplicationContext();
        if (app == null && context instanceof Application) {
            app = (Application) context;
        }
        if (app == null || app == registeredOn.get()) {
            return;
        }
        registeredOn = new WeakReference<>(app);
        app.registerActivityLifecycleCallbacks(new AdaptCallbacks());
        LogUtils.d("initCompatMultiProcess: adapting activities of " + app.getClass().getName());
    }

    /** Adapts {@code activity}: the listener hears about it before and after. */
    static void autoConvertDensity(Activity activity) {
        onAdaptListener listener = AutoSizeConfig.getInstance().getOnAdaptListener();
        if (listener != null) {
            listener.onAdaptBefore(activity, activity);
        }
        // No density change in this stand-in.
        if (listener != null) {
            listener.onAdaptAfter(activity, activity);
        }
    }

    private static final class AdaptCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            autoConvertDensity(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
