/*
 * Implements the VendorFeatures operations for one device family by forwarding screen rotation,
 * reboot, silent app install, a weekly power on/off timer and brightness to the xbh sdk4 helper
 * classes. Each of these operations first calls ensureUserApiInitialized, which initialises the
 * UserAPI singleton and records success in a flag shared by all calls. Helpers are created fresh
 * per call and keep no state here. Exceptions are caught inside each method, logged and shown as a
 * toast instead of being rethrown. getTimer decodes the SDK's JSON schedule into PowerSchedule
 * records and renders them as readable lines.
 */
package com.example.cloudsignadgev

import android.content.Context
import android.content.pm.ActivityInfo
import android.os.Build
import android.util.Log
import com.example.cloudsignadgev.utils.EnumRotateType
import com.example.cloudsignadgev.utils.Utils
import com.example.cloudsignadgev.utils.VendorFeatures
import com.xbh.sdk4.appcomm.AppCommHelper
import com.xbh.sdk4.client.UserAPI
import com.xbh.sdk4.picture.PictureHelper
import com.xbh.sdk4.rtctimer.RtcTimerHelper
import com.xbh.sdk4.system.SystemHelper
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

class SimplyTabFeatures : VendorFeatures {

    private val TAG = this::class.java.simpleName

    /**
     * Set only when init returns true, so a failed init is attempted again on the next operation.
     */
    private var userApiInitialized = false

    private fun ensureUserApiInitialized(context: Context) {
        if (!userApiInitialized) {
            // The singleton is given the application context, not the caller's context, which may
            // be an Activity.
            val appContext = context.applicationContext
            @Suppress("DEPRECATION")
            userApiInitialized = UserAPI.getInstance().init(appContext)

            if (userApiInitialized) {
                Log.i(TAG, "UserAPI initialised with success.")
            } else {
                Log.e(TAG, "UserAPI init failed...")
            }
        }
    }

    override fun setOrientationFromSettings(
        context: Context,
        orientation: Int,
        isBoot: Boolean
    ) {
        Log.d(TAG, " setOrientationFromSettings simplyTAb !")
        try {
            ensureUserApiInitialized(context)
            Utils.showToast(context, "$TAG setOrientationFromSettings ! Orientation = $orientation / isBoot = $isBoot")
            val mSystemHelper = SystemHelper()

            var enumRotateType: EnumRotateType = EnumRotateType.ROTATION_0

            // Landscape, portrait, reverse landscape and reverse portrait map to 0°, 90°, 180° and
            // 270°. Any other code keeps ROTATION_0.
            when (orientation) {
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE -> enumRotateType = EnumRotateType.ROTATION_0
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT -> enumRotateType = EnumRotateType.ROTATION_90
                ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE -> enumRotateType = EnumRotateType.ROTATION_180
                ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT -> enumRotateType = EnumRotateType.ROTATION_270
            }

            // rotate receives the constant's ordinal, so the number sent depends on the
            // declaration order in EnumRotateType; reordering that enum changes the rotation
            // applied.
            mSystemHelper.rotate(enumRotateType.ordinal)

            // Outside of boot, TAISHAN devices are rebooted after a rotation change
            if (!isBoot && Build.MANUFACTURER.contains("TAISHAN")
            ) {
                Log.d(TAG, "do reboot= ${mSystemHelper.reboot().toString()}")
            }
        } catch (e: Exception) {
            Log.e(TAG, "setOrientationFromSettings exc : : ${e.message} ", e)
            Utils.showToast(context, "$TAG setOrientationFromSettings exc : : ${e.message} ")
        }
    }

    override fun reboot(context: Context) {
        try {
            ensureUserApiInitialized(context)
            Utils.showToast(context, "$TAG reboot !")
            val mSystemHelper = SystemHelper()
            Log.d(TAG, "do reboot= ${mSystemHelper.reboot().toString()}")
        } catch (e: Exception) {
            Utils.showToast(context, "$TAG reboot exc : : ${e.message} ")
        }
    }

    /**
     * The path is handed to silentInstallApp unchanged.
     */
    override fun installPackage(context: Context, path: String) {
        try {
            ensureUserApiInitialized(context)
            Utils.showToast(context, "$TAG installPackage !")
            Log.d(TAG, "installPackage SimplyTab path : $path ")
            val mAppCommHelper = AppCommHelper()
            mAppCommHelper.silentInstallApp(path)
        } catch (e: Exception) {
            Log.e(TAG, "installPackage exc : : ${e.message} ", e)
            Utils.showToast(context, "$TAG installPackage exc : : ${e.message} ")
        }
    }

    /**
     * daysOfWeek may be null; it is passed straight to the SDK, and contentToString prints "null"
     * in the toast.
     */
    override fun setTimer(
        context: Context,
        hOn: Int,
        mOn: Int,
        hOff: Int,
        mOff: Int,
        daysOfWeek: IntArray?
    ) {
        try {
            ensureUserApiInitialized(context)
            Log.d(TAG, "setTimer !")
            Utils.showToast(context, "$TAG setTimer Turn ON Time = ${hOn}:${mOn} / Turn OFF Time = ${hOff}:${mOff} / Days of Week = ${daysOfWeek.contentToString()}")
            val mRtcTimerHelper = RtcTimerHelper()
            // Times are packed as two-element [hour, minute] arrays, e.g. hOn = 8 and mOn = 30
            // become [8, 30].
            mRtcTimerHelper.setPowerOnOffWithWeekly(intArrayOf(hOn, mOn), intArrayOf(hOff, mOff), daysOfWeek)
        } catch (e: Exception) {
            Log.e(TAG, "setTimer exc :  ${e.message} ")
            Utils.showToast(context, "$TAG setTimer exc :  ${e.message} ")
        }
    }

    /**
     * Returns the placeholder text when the JSON is blank or lists no schedules, or when decoding
     * throws. If formatting throws partway through the loop, the lines built so far are returned.
     */
    override fun getTimer(context: Context): String {
        var currentTimer = "No schedule found..."
        try {
            ensureUserApiInitialized(context)
            Log.d(TAG, "getTimer !")
            val mRtcTimerHelper = RtcTimerHelper()
            val rawTimerData = mRtcTimerHelper.powerOnOffWithWeeklyJson
            if (rawTimerData.isNotBlank()) {
                // Field names in the JSON must match PowerSchedule; with the default Json
                // configuration, unknown or missing keys throw and are caught below.
                val schedules = Json.decodeFromString<List<PowerSchedule>>(rawTimerData)
                val weekMap = getWeekDaysFromInt()

                // The placeholder is cleared only once the first schedule arrives, so the result
                // holds schedule lines alone.
                var dataFoundYet = false
                for (schedule in schedules) {
                    if (!dataFoundYet) {
                        currentTimer = ""
                        dataFoundYet = true
                    }
                    // Day numbers outside 1..7 are shown as "Unknown".
                    val days = schedule.weeks.map { weekMap[it] ?: "Unknown" }
                    // "Power ON " is padded to the width of "Power OFF" so the lines line up. For
                    // example, {powerOn: true, hour: 7, minute: 5, weeks: [2, 3]} gives "Power ON
                    // at 07:05 on Monday, Tuesday".
                    val action = if (schedule.powerOn) "Power ON " else "Power OFF"
                    currentTimer += String.format(
                        "$action at %02d:%02d on %s \n",
                        schedule.hour,
                        schedule.minute,
                        days.joinToString(", ")
                    )
                }
            }
            Utils.showToast(context, "$TAG getTimer json = $currentTimer")
        } catch (e: Exception) {
            Log.e(TAG, "getTimer exc :  ${e.message} ")
            Utils.showToast(context, "$TAG getTimer exc :  ${e.message} ")
        }
        return currentTimer
    }

    override fun clearTimer(context: Context) {
        try {
            ensureUserApiInitialized(context)
            Log.d(TAG, "clearTimer !")
            Utils.showToast(context, "$TAG clearTimer")
            val mRtcTimerHelper = RtcTimerHelper()
            mRtcTimerHelper.cleanPowerOnOffWithWeeklyData()
        } catch (e: Exception) {
            Log.d(TAG, "clearTimer exc :  ${e.message} ")
            Utils.showToast(context, "$TAG clearTimer exc :  ${e.message} ")

        }
    }

    /**
     * Numbering starts at 1 for Sunday, as in java.util.Calendar.
     */
    fun getWeekDaysFromInt(): Map<Int, String> {
        return mapOf(
            1 to "Sunday",
            2 to "Monday",
            3 to "Tuesday",
            4 to "Wednesday",
            5 to "Thursday",
            6 to "Friday",
            7 to "Saturday"
        )
    }

    /**
     * Mirrors one entry of the SDK's weekly schedule JSON, where weeks holds day numbers as used
     * by getWeekDaysFromInt.
     */
    @Serializable
    data class PowerSchedule(
        val powerOn: Boolean,
        val hour: Int,
        val minute: Int,
        val weeks: List<Int>
    )

    /**
     * Not part of VendorFeatures. The brightness is read before and after the write so the log
     * shows whether the value took effect.
     */
    fun setBrightness(context: Context, value: Int) {
        try {
            ensureUserApiInitialized(context)
            val pictureHelper = PictureHelper()
            Log.d(TAG, "setBrightness / get value before ? ${pictureHelper.brightness}")
            pictureHelper.setBrightness(value)
            Log.d(TAG, "setBrightness / get value after ? ${pictureHelper.brightness}")
        } catch (e: Exception) {
            Log.e(TAG,"setBrightness exc :  ${e.message} ")
            Utils.showToast(context, "$TAG setBrightness exc :  ${e.message} ")
        }
    }
}
