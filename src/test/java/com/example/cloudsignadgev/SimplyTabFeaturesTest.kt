/*
 * Calls the vendor features returned by VendorFactory.feature under Robolectric. Each effect is
 * checked where the device layer leaves it: the USER_ROTATION and SCREEN_BRIGHTNESS settings, the
 * shadow PowerManager's reboot count, the AppCommHelper log and the stored weekly timer.
 */
package com.example.cloudsignadgev

import android.content.Context
import android.os.PowerManager
import android.provider.Settings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SimplyTabFeaturesTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    private val features = VendorFactory.feature

    /**
     * The count is read from Robolectric's shadow PowerManager.
     */
    private fun timesRebooted() = shadowOf(context.getSystemService(PowerManager::class.java)).timesRebooted

    @Test
    fun orientationCodesRotateTheDisplayAndTaishanRebootsOutsideBoot() {
        // Each pair is an orientation code and the USER_ROTATION expected after it; codes 5 and 0
        // both give 0.
        for ((code, rotation) in listOf(1 to 1, 8 to 2, 9 to 3, 5 to 0, 9 to 3, 0 to 0)) {
            features.setOrientationFromSettings(context, code, false)
            assertEquals(rotation, Settings.System.getInt(context.contentResolver, Settings.System.USER_ROTATION))
        }
        // With the default manufacturer, no orientation change reboots the device.
        assertEquals(0, timesRebooted())

        // On a TAISHAN device, a reboot follows only when the third argument is false.
        ShadowBuild.setManufacturer("TAISHAN")
        features.setOrientationFromSettings(context, 1, true)
        assertEquals(0, timesRebooted())
        features.setOrientationFromSettings(context, 1, false)
        assertTrue(timesRebooted() > 0)
    }

    @Test
    fun rebootRebootsTheDevice() {
        features.reboot(context)
        assertEquals(1, timesRebooted())
    }

    @Test
    fun installPackageInstallsTheApkSilently() {
        // A real temporary file lets silentInstallApp find a readable file and log that it is
        // installing it.
        val apk = File.createTempFile("update", ".apk").apply { deleteOnExit() }
        features.installPackage(context, apk.path)
        assertTrue(ShadowLog.getLogsForTag("AppCommHelper").any { it.msg == "silentInstallApp: installing ${apk.path}" })
    }

    @Test
    fun weeklyTimerIsSetReadAndCleared() {
        features.setTimer(context, 7, 5, 19, 30, intArrayOf(2, 6))
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("Days of Week = [2, 6]"))
        assertEquals(
            "Power ON  at 07:05 on Monday, Friday \nPower OFF at 19:30 on Monday, Friday \n",
            features.getTimer(context)
        )

        features.clearTimer(context)
        assertEquals("No schedule found...", features.getTimer(context))

        // Day 8 lies outside 1 to 7 and is printed as "Unknown".
        features.setTimer(context, 7, 5, 19, 30, intArrayOf(8))
        assertEquals("Power ON  at 07:05 on Unknown \nPower OFF at 19:30 on Unknown \n", features.getTimer(context))
    }

    @Test
    fun setBrightnessChangesTheScreenBrightness() {
        (features as SimplyTabFeatures).setBrightness(context, 120)
        assertEquals(120, Settings.System.getInt(context.contentResolver, Settings.System.SCREEN_BRIGHTNESS))
    }
}
