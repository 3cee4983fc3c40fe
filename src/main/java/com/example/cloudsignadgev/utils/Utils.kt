package com.example.cloudsignadgev.utils

import android.content.Context
import android.os.PowerManager
import android.widget.Toast

object Utils {
    fun showToast(context: Context, text: String) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
    }

    fun reboot(context: Context) {
        (context.getSystemService(Context.POWER_SERVICE) as PowerManager).reboot(null)
    }
}
