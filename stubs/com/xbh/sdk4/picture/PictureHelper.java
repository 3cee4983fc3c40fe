// Stand-in for the display's XBH SDK4, which belongs to the device and can't be had here.
package com.xbh.sdk4.picture;

import android.content.ContentResolver;
import android.provider.Settings;
import com.xbh.sdk4.client.UserAPI;

public class PictureHelper {
    public int getBrightness() {
        return Settings.System.getInt(resolver(), Settings.System.SCREEN_BRIGHTNESS, 0);
    }

    public boolean setBrightness(int value) {
        return Settings.System.putInt(resolver(), Settings.System.SCREEN_BRIGHTNESS, value);
    }

    private static ContentResolver resolver() {
        return UserAPI.getInstance().getContext().getContentResolver();
    }
}
