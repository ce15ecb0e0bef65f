// Stand-in for the AndroidAutoSize library (me.jessyan.autosize), which no registry serves: the
// listener told before and after a screen is adapted. Written from how this app calls it.
package me.jessyan.autosize;

import android.app.Activity;

public interface onAdaptListener {
    void onAdaptBefore(Object target, Activity activity);

    void onAdaptAfter(Object target, Activity activity);
}
