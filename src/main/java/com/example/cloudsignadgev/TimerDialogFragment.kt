/*
 * Shows a full-screen dialog where the user picks an ON time, an OFF time and a set of days, then
 * hands the choice to a TimerDialogListener. onTime and offTime are shared by the button handlers,
 * the time pickers, validation and instance-state saving, so they survive recreation through
 * onSaveInstanceState and onCreate. Each time button opens a 24-hour MaterialTimePicker seeded
 * from its stored value or the current clock, and writes the picked time back. The Confirm handler
 * is attached once the dialog is shown so it can reject input without closing. It checks the
 * times, then the day chips, and only then calls onTimerSelected and dismisses.
 */
package com.example.cloudsignadgev

import android.app.AlertDialog
import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowInsets
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import com.example.cloudsignadgev.utils.TimerDialogListener
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.timepicker.MaterialTimePicker
import com.google.android.material.timepicker.TimeFormat
import java.util.Calendar

class TimerDialogFragment (
    private val listener: TimerDialogListener
) : DialogFragment() {


    companion object {
        /**
         * Minimum span in minutes from ON to OFF, counted forward across midnight; enforced by
         * validateSelectedTimes.
         */
        const val MINIMUM_MINUTE_DIFFERENCE = 15
    }



    private val TAG = this::class.simpleName

    /**
     * Written as zero-padded "HH:mm" by the picker callbacks; an empty or blank value means not
     * set, which the button labels and validation treat as missing.
     */
    var onTime = ""
    var offTime = ""

    override fun onStart() {
        super.onStart()

        dialog?.window?.let { window ->
            hideSystemUI(window)
        }

        // Applied on every API level and overwrites the visibility value set by hideSystemUI; on R
        // and later the insets call below also hides the navigation bar, which hideSystemUI leaves
        // visible.
        dialog?.window?.decorView?.systemUiVisibility = (
                View.SYSTEM_UI_FLAG_IMMERSIVE or
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION  or
                        View.SYSTEM_UI_FLAG_FULLSCREEN
                )
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            dialog?.window?.insetsController?.hide(
                WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars()
            )
        }
    }

    /**
     * Hides only the status bar: through the insets controller on R and later, otherwise through
     * the deprecated fullscreen visibility flag plus the fullscreen window flag.
     */
    private fun hideSystemUI(window: Window) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.insetsController?.hide(WindowInsets.Type.statusBars())
        } else {
            // For older devices
            @Suppress("DEPRECATION")
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
            @Suppress("DEPRECATION")
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run before the dialog is built in onCreateDialog, so it is called here.
        setStyle(STYLE_NORMAL, R.style.Theme_FullScreenDialog)

        // Restores the times after recreation; on first creation the bundle is null and the fields
        // keep their current values.
        savedInstanceState?.let { bundle ->
            onTime = bundle.getString("onTime", "")
            offTime = bundle.getString("offTime", "")
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("onTime", onTime)
        outState.putString("offTime", offTime)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Inflated with no parent because setView on the builder attaches it to the dialog.
        val dialogView = LayoutInflater.from(requireContext()).inflate(R.layout.timer_dialog, null)

        val btnTimeOn = dialogView.findViewById<Button>(R.id.btn_time_on)
        val btnTimeOff = dialogView.findViewById<Button>(R.id.btn_time_off)
        val chipGroupDays = dialogView.findViewById<ChipGroup>(R.id.chip_group_days)
        val btn_clear_timer = dialogView.findViewById<Button>(R.id.btn_clear_timer)
        val tv_current_prog = dialogView.findViewById<TextView>(R.id.tv_current_prog)
        // The program summary text comes from the listener and is fetched again after a clear.
        tv_current_prog.text = listener.onTimerProgramRequested()


        // Show current times
        btnTimeOn.text = if (onTime.isNotBlank()) "ON: $onTime" else "Set ON Time"
        btnTimeOff.text = if (offTime.isNotBlank()) "OFF: $offTime" else "Set OFF Time"



        btnTimeOn.setOnClickListener {
            val calendar = Calendar.getInstance()
            // Falls back to the current hour when onTime is blank or its part before the colon is
            // not a number; "07:30" gives 7.
            val initialHour = if (onTime.isNotBlank()) {
                onTime.substringBefore(":").toIntOrNull() ?: calendar.get(Calendar.HOUR_OF_DAY)
            } else {
                calendar.get(Calendar.HOUR_OF_DAY)
            }
            val initialMinute = if (onTime.isNotBlank()) {
                // Same fallback for the minute; "07:30" gives 30.
                onTime.substringAfter(":").toIntOrNull() ?: calendar.get(Calendar.MINUTE)
            } else {
                calendar.get(Calendar.MINUTE)
            }

            // Runs only when the picker's positive button is pressed; hour 7 and minute 5 are
            // stored as "07:05".
            showTimePicker(initialHour, initialMinute) { hour, minute ->
                onTime = "%02d:%02d".format(hour, minute)
                btnTimeOn.text = "ON: $onTime"
            }
        }

        // Mirrors the ON button but reads and writes offTime.
        btnTimeOff.setOnClickListener {
            val calendar = Calendar.getInstance()
            val initialHour = if (offTime.isNotBlank()) {
                offTime.substringBefore(":").toIntOrNull() ?: calendar.get(Calendar.HOUR_OF_DAY)
            } else {
                calendar.get(Calendar.HOUR_OF_DAY)
            }
            val initialMinute = if (offTime.isNotBlank()) {
                offTime.substringAfter(":").toIntOrNull() ?: calendar.get(Calendar.MINUTE)
            } else {
                calendar.get(Calendar.MINUTE)
            }

            showTimePicker(initialHour, initialMinute) { hour, minute ->
                offTime = "%02d:%02d".format(hour, minute)
                btnTimeOff.text = "OFF: $offTime"
            }
        }

        // Clears through the listener at once, without Confirm, and leaves onTime and offTime as
        // they are.
        btn_clear_timer.setOnClickListener {
            listener.onTimerClearRequested()
            tv_current_prog.text = listener.onTimerProgramRequested()
        }

        // Null button listeners here let the Confirm click be handled in the show listener instead
        // of the builder's handler, which would close the dialog.
        val builder = AlertDialog.Builder(requireContext())
            .setView(dialogView)
            .setTitle("Timer Settings")
            .setPositiveButton("Confirm", null)
            .setNegativeButton("Cancel", null)

        val alertDialog = builder.create()
        // Window features must be requested before the dialog's content is set up, so this happens
        // before it is shown.
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        // getButton returns the buttons only after the dialog is shown; because this listener
        // replaces the default one, the dialog stays open unless dismiss is called.
        alertDialog.setOnShowListener { dialogInterface ->
            val dialog = dialogInterface as AlertDialog
            dialog.getButton(AlertDialog.BUTTON_POSITIVE)?.setOnClickListener {

                // Any invalid or missing time shows a toast and keeps the dialog open.
                if (!validateSelectedTimes(true)){
                    return@setOnClickListener
                }

                val selectedDays = mutableListOf<String>()
                var oneChipChecked = false

                // Collects checked chip labels in layout order; every child of the group must be a
                // Chip or the cast throws.
                for (i in 0 until chipGroupDays.childCount) {
                    val chip = chipGroupDays.getChildAt(i) as Chip
                    if (chip.isChecked) {
                        selectedDays.add(chip.text.toString())
                        oneChipChecked = true
                    }
                }

                if (!oneChipChecked) {
                    Toast.makeText(context, "Please select at least one day.", Toast.LENGTH_LONG).show()
                } else {
                    // Passes the stored "HH:mm" strings and the day labels, then closes the
                    // fragment.
                    listener.onTimerSelected(onTime, offTime, selectedDays)
                    dismiss()
                }
            }
        }

        return alertDialog
    }

    /**
     * Checks, in order, that both times are set, that each parses into hour and minute, and that
     * OFF lies at least the minimum after ON going forward; the first failure returns false, with
     * a toast only when requested.
     */
    private fun validateSelectedTimes(showToastOnError: Boolean = false): Boolean {
        if (onTime.isBlank()) {
            if (showToastOnError) {
                Toast.makeText(getContext(), "Please set ON time", Toast.LENGTH_SHORT).show()
            }
            return false
        }

        if (offTime.isBlank()) {
            if (showToastOnError) {
                Toast.makeText(getContext(), "Please set OFF time", Toast.LENGTH_SHORT).show()
            }
            return false
        }

        // Parse times
        val onHour: Int
        val onMinute: Int
        try {
            // toInt throws for a non-numeric part, which the catch turns into a false result; with
            // no colon both halves are the whole string.
            onHour = onTime.substringBefore(":").toInt()
            onMinute = onTime.substringAfter(":").toInt()
        } catch (e: Exception) {
            if (showToastOnError) {
                Toast.makeText(getContext(), "Invalid ON time format", Toast.LENGTH_SHORT).show()
            }
            return false
        }

        val offHour: Int
        val offMinute: Int
        try {
            offHour = offTime.substringBefore(":").toInt()
            offMinute = offTime.substringAfter(":").toInt()
        } catch (e: Exception) {
            if (showToastOnError) {
                Toast.makeText(getContext(), "Invalid OFF time format", Toast.LENGTH_SHORT).show()
            }
            return false
        }

        // Convert to minutes for easier comparison
        val onTimeInMinutes = onHour * 60 + onMinute
        // Minutes since midnight, so 22:30 becomes 1350.
        val offTimeInMinutes = offHour * 60 + offMinute

        // Check if difference is at least MINIMUM_MINUTE_DIFFERENCE minutes
        // Handle wrap-around case (e.g., 23:45 to 00:00)
        val difference = if (offTimeInMinutes >= onTimeInMinutes) {
            offTimeInMinutes - onTimeInMinutes
        } else {
            // Time wraps around midnight
            (24 * 60) - onTimeInMinutes + offTimeInMinutes
        }

        // ON 23:50 and OFF 00:00 give 1440 - 1430 + 0 = 10, which is rejected; equal times give 0
        // and are rejected too, while ON 22:00 and OFF 01:00 give 180.
        if (difference < MINIMUM_MINUTE_DIFFERENCE) {
            val message = "OFF time must be at least ${MINIMUM_MINUTE_DIFFERENCE} minutes after ON time."
            if (showToastOnError) {
                Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show()
            }
            return false
        }

        return true
    }

    /**
     * Builds a fresh picker on each call; cancelling it never invokes onTimeSelected, so the
     * stored time stays unchanged.
     */
    private fun showTimePicker(initialHour: Int, initialMinute: Int, onTimeSelected: (Int, Int) -> Unit) {
        val picker = MaterialTimePicker.Builder()
            .setTimeFormat(TimeFormat.CLOCK_24H)
            .setHour(initialHour)
            .setMinute(initialMinute)
            .setTitleText("Select Time")
            .build()

        picker.addOnPositiveButtonClickListener {
            onTimeSelected(picker.hour, picker.minute)
        }

        // The timestamp gives each picker its own tag in the parent fragment manager.
        val uniqueTag = "time_picker_${System.currentTimeMillis()}"
        picker.show(parentFragmentManager, uniqueTag)
    }

}
