/*
 * Callbacks from a timer dialog: chosen on/off times and days, the current timer program, and
 * clearing it.
 */
package com.example.cloudsignadgev.utils

interface TimerDialogListener {
    fun onTimerSelected(onTime: String, offTime: String, selectedDays: List<String>)
    fun onTimerProgramRequested(): String?
    fun onTimerClearRequested()
}
