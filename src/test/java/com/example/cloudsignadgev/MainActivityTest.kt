/*
 * Drives MainActivity's timer dialog under Robolectric as a user would: it clicks buttons, types
 * times into the Material time picker and toggles day chips. It then checks the dialog's text and
 * the timer stored through VendorFactory.feature. Each helper idles the main looper, so dialogs,
 * pickers and fragment transactions are settled before an assertion runs.
 */
package com.example.cloudsignadgev

import android.app.AlertDialog
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.timepicker.MaterialTimePicker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /**
     * The activity is built lazily on first use, so a test can store a timer before the dialog
     * first reads the program.
     */
    private val controller by lazy { Robolectric.buildActivity(MainActivity::class.java).setup() }

    /**
     * The dialog is looked up by its tag on each call, so after a recreate this returns the
     * rebuilt dialog.
     */
    private fun dialog() =
        (controller.get().supportFragmentManager.findFragmentByTag("timer_dialog") as TimerDialogFragment).dialog as AlertDialog

    private fun <T : View> view(id: Int): T = dialog().findViewById(id)

    private fun click(view: View) {
        // Clicks post their work to the main looper, and idling runs it before the caller looks at
        // the result.
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Opens the picker from the button, types the time in its keyboard mode and presses OK. */
    private fun pickTime(buttonId: Int, hour: String, minute: String) {
        click(view<Button>(buttonId))
        // Each pickTime call adds another picker fragment, so the newest one is taken.
        val picker = controller.get().supportFragmentManager.fragments.filterIsInstance<MaterialTimePicker>().last()
        val pickerView = picker.requireDialog().window!!.decorView
        // This switches the picker to keyboard input, which lets the hour and minute be typed as
        // text.
        click(pickerView.findViewById(com.google.android.material.R.id.material_timepicker_mode_button))
        pickerView.findViewById<View>(com.google.android.material.R.id.material_hour_text_input)
            .findViewById<EditText>(com.google.android.material.R.id.material_timepicker_edit_text).setText(hour)
        pickerView.findViewById<View>(com.google.android.material.R.id.material_minute_text_input)
            .findViewById<EditText>(com.google.android.material.R.id.material_timepicker_edit_text).setText(minute)
        click(pickerView.findViewById(com.google.android.material.R.id.material_timepicker_ok_button))
    }

    /**
     * A click toggles a chip, so naming a day a second time unchecks it.
     */
    private fun checkDays(vararg days: String) {
        val chips = view<ChipGroup>(R.id.chip_group_days)
        for (i in 0 until chips.childCount) {
            val chip = chips.getChildAt(i) as Chip
            if (chip.text in days) click(chip)
        }
    }

    private fun deviceTimer() = VendorFactory.feature.getTimer(controller.get())

    @Test
    fun dialogShowsTheCurrentProgram() {
        assertTrue(dialog().isShowing)
        assertEquals("No schedule found...", view<TextView>(R.id.tv_current_prog).text)
    }

    @Test
    fun setOnTimeOpensThePickerAndOkSetsTheTime() {
        pickTime(R.id.btn_time_on, "7", "5")
        assertEquals("ON: 07:05", view<Button>(R.id.btn_time_on).text)
    }

    @Test
    fun confirmSetsTheWeeklyTimerAndClosesTheDialog() {
        pickTime(R.id.btn_time_on, "7", "5")
        pickTime(R.id.btn_time_off, "19", "30")
        checkDays("Monday", "Friday")
        val dialog = dialog()
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE))
        assertFalse(dialog.isShowing)
        // Each day list ends with a space before the newline.
        assertEquals("Power ON  at 07:05 on Monday, Friday \nPower OFF at 19:30 on Monday, Friday \n", deviceTimer())
    }

    @Test
    fun confirmRefusesMissingOnTimeTooShortGapAndNoDay() {
        // A refused confirm shows the toast, keeps the dialog open and stores nothing.
        fun confirmShows(toast: String) {
            click(dialog().getButton(AlertDialog.BUTTON_POSITIVE))
            assertEquals(toast, ShadowToast.getTextOfLatestToast())
            assertTrue(dialog().isShowing)
            assertEquals("No schedule found...", deviceTimer())
        }
        checkDays("Sunday")
        confirmShows("Please set ON time")
        // 23:50 to 00:00 is 10 minutes across midnight and is refused, but 00:05 gives exactly 15
        // minutes and passes the gap check.
        pickTime(R.id.btn_time_on, "23", "50")
        pickTime(R.id.btn_time_off, "0", "0")
        confirmShows("OFF time must be at least 15 minutes after ON time.")
        pickTime(R.id.btn_time_off, "0", "5")
        // This unchecks Sunday, so the last refusal is for having no day selected.
        checkDays("Sunday")
        confirmShows("Please select at least one day.")
    }

    @Test
    fun clearTimerClearsTheDeviceTimerAndTheProgramText() {
        // The timer is stored before the lazy controller creates the activity, so the dialog shows
        // this program when it opens.
        VendorFactory.feature.setTimer(RuntimeEnvironment.getApplication(), 7, 5, 19, 30, intArrayOf(2))
        assertTrue(view<TextView>(R.id.tv_current_prog).text.startsWith("Power ON  at 07:05 on Monday"))
        click(view<Button>(R.id.btn_clear_timer))
        assertEquals("No schedule found...", view<TextView>(R.id.tv_current_prog).text)
    }

    @Test
    fun recreatingTheActivityKeepsTheDialogAndItsTimes() {
        pickTime(R.id.btn_time_on, "7", "5")
        pickTime(R.id.btn_time_off, "19", "30")
        // Idling lets the restored dialog finish showing before the checks run.
        controller.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(dialog().isShowing)
        assertEquals("ON: 07:05", view<Button>(R.id.btn_time_on).text)
        assertEquals("OFF: 19:30", view<Button>(R.id.btn_time_off).text)
    }
}
