// Stand-in for the display's XBH SDK4, which belongs to the device and can't be had here.
package com.xbh.sdk4.client;

import android.content.Context;

public class UserAPI {
    private static final UserAPI INSTANCE = new UserAPI();
    private Context context;

    public static UserAPI getInstance() {
        return INSTANCE;
    }

    /** Keeps the context for the helpers. */
    @Deprecated
    public boolean init(Context context) {
        this.context = context;
        return true;
    }

    public Context getContext() {
        return context;
    }
}
