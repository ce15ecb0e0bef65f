/*
 * Maps a requested API type to one of two process-wide singletons, passing them the Context given
 * to this factory.
 */
package tw.com.evderel.odu5gmobileapi.api;

import android.content.Context;

import tw.com.evderel.odu5gmobileapi.api.rtl0307.rtl0307MobileAPIImp;

public class ApiFactory {

    private Context context;

    public ApiFactory(Context context) {
        this.context = context;
    }

    /**
     * Returns the singleton API implementation matching the given class.
     */
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> ApiClass) {
        // isAssignableFrom is true when the requested type is a supertype of the implementation.
        // Because this branch is tested first, any interface Rtl6300MobileAPIImp implements, and
        // also Object, resolves to that instance.
        if (ApiClass.isAssignableFrom(Rtl6300MobileAPIImp.class)) {
            return (T) Rtl6300MobileAPIImp.getInstance(context);
        } else if (ApiClass.isAssignableFrom(rtl0307MobileAPIImp.class)) {
            return (T) rtl0307MobileAPIImp.getInstance(context);
        } else {
            // Any type not matched above gets this exception.
            throw new IllegalArgumentException("Unknown ViewModel class: " + ApiClass.getName());
        }
    }


}
