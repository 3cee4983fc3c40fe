// Stand-in for the display's XBH SDK4, which belongs to the device and can't be had here.
package com.xbh.sdk4.system;

import android.content.Context;
import android.os.PowerManager;
import android.provider.Settings;
import com.xbh.sdk4.client.UserAPI;

public class SystemHelper {
    /** Sets the display's rotation: 0 to 3 for 0°, 90°, 180° and 270°. */
    public boolean rotate(int rotation) {
        Context context = UserAPI.getInstance().getContext();
        return Settings.System.putInt(context.getContentResolver(), Settings.System.USER_ROTATION, rotation);
    }

    public boolean reboot() {
        UserAPI.getInstance().getContext().getSystemService(PowerManager.class).reboot(null);
        return true;
    }
}
