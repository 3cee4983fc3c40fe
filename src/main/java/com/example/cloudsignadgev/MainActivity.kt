/*
 * Shows the timer dialog when the activity is first created and passes the dialog's three requests
 * to the vendor layer: set, read and clear the weekly power timer. The dialog reaches this
 * activity through the TimerDialogListener callbacks. A custom fragment factory lets the dialog be
 * rebuilt with that listener after the activity is recreated.
 */
package com.example.cloudsignadgev

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import com.example.cloudsignadgev.utils.TimerDialogListener
import com.example.cloudsignadgev.utils.VendorFeatures

/**
 * Launcher activity: shows the timer dialog and hands its choices to the vendor layer.
 */
class MainActivity : AppCompatActivity(), TimerDialogListener {

    private val vendorFeatures: VendorFeatures = VendorFactory.feature

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate, which rebuilds a restored dialog through this factory.
        supportFragmentManager.fragmentFactory = object : FragmentFactory() {
            // The default factory can only build fragments with a no-argument constructor, so
            // TimerDialogFragment, which takes the listener, is built here by hand.
            override fun instantiate(classLoader: ClassLoader, className: String): Fragment =
                if (className == TimerDialogFragment::class.java.name) TimerDialogFragment(this@MainActivity)
                else super.instantiate(classLoader, className)
        }
        super.onCreate(savedInstanceState)
        // After recreation the fragment manager restores the dialog itself, so showing it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            TimerDialogFragment(this).show(supportFragmentManager, "timer_dialog")
        }
    }

    override fun onTimerSelected(onTime: String, offTime: String, selectedDays: List<String>) {
        // An "HH:mm" string such as "07:05" splits into hour 7 and minute 5.
        val (hOn, mOn) = onTime.split(":").map { it.toInt() }
        val (hOff, mOff) = offTime.split(":").map { it.toInt() }
        // The number-to-name map is inverted to look up day numbers by name.
        val dayNumbers = SimplyTabFeatures().getWeekDaysFromInt().entries.associate { (number, name) -> name to number }
        // Names missing from that map are dropped, so "Monday" and "Friday" give [2, 6].
        val daysOfWeek = selectedDays.mapNotNull { dayNumbers[it] }.toIntArray()
        vendorFeatures.setTimer(this, hOn, mOn, hOff, mOff, daysOfWeek)
    }

    override fun onTimerProgramRequested(): String? = vendorFeatures.getTimer(this)

    override fun onTimerClearRequested() {
        vendorFeatures.clearTimer(this)
    }
}
