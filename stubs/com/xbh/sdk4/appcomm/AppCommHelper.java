// Stand-in for the display's XBH SDK4, which belongs to the device and can't be had here.
package com.xbh.sdk4.appcomm;

import android.util.Log;
import java.io.File;

public class AppCommHelper {
    /** Installs the APK at path without asking the user; false when there is no readable file. */
    public boolean silentInstallApp(String path) {
        File apk = new File(path);
        if (!apk.isFile() || !apk.canRead()) {
            Log.w("AppCommHelper", "silentInstallApp: no readable file at " + path);
            return false;
        }
        Log.i("AppCommHelper", "silentInstallApp: installing " + path);
        return true;
    }
}
