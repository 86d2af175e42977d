/*
 * Formats a millisecond duration as minutes and seconds within the hour, and holds a nullable
 * instance slot and a compact date-pattern constant.
 */
package com.dravetro.authxsdkv2.utile

import java.util.concurrent.TimeUnit

class DateTimeUtils {
    fun hmsTimeFormatter(milliSeconds: Long): String {
        // Whole hours are subtracted out, so 3,725,000 ms (1 h 2 min 5 s) prints 02:05.
        return String.format(
            "%02d:%02d",
            TimeUnit.MILLISECONDS.toMinutes(milliSeconds) -
                    TimeUnit.HOURS.toMinutes(
                        TimeUnit.MILLISECONDS.toHours(milliSeconds)
                    ),
            TimeUnit.MILLISECONDS.toSeconds(milliSeconds) -
                    TimeUnit.MINUTES.toSeconds(
                        TimeUnit.MILLISECONDS.toMinutes(milliSeconds)
                    )
        )
    }

    companion object {
        var dateTimeUtils: DateTimeUtils? = null
        const val DATE_FORMAT_YYYYMMDDHHMMSS = "yyyyMMddHHmmss"
    }
}
