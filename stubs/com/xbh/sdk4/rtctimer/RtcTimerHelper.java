// Stand-in for the display's XBH SDK4, which belongs to the device and can't be had here.
package com.xbh.sdk4.rtctimer;

import android.content.Context;
import android.content.SharedPreferences;
import com.xbh.sdk4.client.UserAPI;
import java.util.Arrays;

/** Keeps the device's one weekly power on/off schedule. */
public class RtcTimerHelper {
    private static final String KEY = "power_on_off_weekly";

    /** on and off are [hour, minute]; weeks are day numbers, 1 = Sunday to 7 = Saturday. */
    public boolean setPowerOnOffWithWeekly(int[] on, int[] off, int[] weeks) {
        String days = Arrays.toString(weeks);
        return store().edit().putString(KEY, "[" + entry(true, on, days) + "," + entry(false, off, days) + "]").commit();
    }

    /** The schedule as a JSON list, one entry for power on and one for power off; "" when none is set. */
    public String getPowerOnOffWithWeeklyJson() {
        return store().getString(KEY, "");
    }

    public boolean cleanPowerOnOffWithWeeklyData() {
        return store().edit().remove(KEY).commit();
    }

    private static String entry(boolean powerOn, int[] time, String days) {
        return "{\"powerOn\":" + powerOn + ",\"hour\":" + time[0] + ",\"minute\":" + time[1] + ",\"weeks\":" + days + "}";
    }

    private static SharedPreferences store() {
        return UserAPI.getInstance().getContext().getSharedPreferences("xbh_rtc_timer", Context.MODE_PRIVATE);
    }
}
