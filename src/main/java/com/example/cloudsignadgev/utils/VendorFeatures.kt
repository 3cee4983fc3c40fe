/*
 * Device operations that each take an Android Context: installing a package from a path, setting
 * screen orientation, reading, setting and clearing an on/off timer, and rebooting.
 */
package com.example.cloudsignadgev.utils

import android.content.Context

interface VendorFeatures {
    fun installPackage(context: Context, path: String)
    fun setOrientationFromSettings(context: Context, orientation: Int, isBoot: Boolean)
    fun getTimer(context: Context): String?
    fun setTimer(
        context: Context,
        hOn: Int,
        mOn: Int,
        hOff: Int,
        mOff: Int,
        daysOfWeek: IntArray?
    )
    fun clearTimer(context: Context)
    fun reboot(context: Context)
}
