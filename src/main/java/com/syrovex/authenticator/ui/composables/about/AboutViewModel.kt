/*
 * Turns a fixed build timestamp into a display string; formatBuildDate sits in the companion
 * object, so callers need no view model instance.
 */
package com.syrovex.authenticator.ui.composables.about

import com.syrovex.authenticator.ui.composables.base.BaseViewModel

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class AboutViewModel : BaseViewModel() {

    var buildDate: String? = null

    companion object {
        // Formats the fixed build timestamp in the device's time zone
        fun formatBuildDate(): String {
            val date = Date(1731063135341L)
            // The device locale picks the abbreviated month name, so the output changes with the
            // language.
            val sdf = SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault())
            sdf.timeZone = Calendar.getInstance().timeZone
            return sdf.format(date)
        }
    }

}
