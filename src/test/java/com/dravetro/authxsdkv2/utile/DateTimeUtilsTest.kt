/*
 * Checks DateTimeUtils and its date extensions in plain JUnit: the countdown formatter, UTC
 * parsing of expiry times, the signed difference from now, and the UTC login time stamp.
 */
package com.dravetro.authxsdkv2.utile

import com.dravetro.authxsdkv2.utile.ext.differentFromCurrentAll
import com.dravetro.authxsdkv2.utile.ext.getCurrentTimeUTC
import com.dravetro.authxsdkv2.utile.ext.toDateFromDateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import kotlin.math.abs

class DateTimeUtilsTest {

    @Test
    fun timerShowsMinutesAndSecondsWithinTheHour() {
        val utils = DateTimeUtils()
        // 125,000 ms is 2 min 5 s. 3,725,000 ms is 1 h 2 min 5 s, whose hour is dropped, so it
        // also shows "02:05". 999 ms is under a second and shows "00:00".
        assertEquals("02:05", utils.hmsTimeFormatter(125_000))
        assertEquals("02:05", utils.hmsTimeFormatter(3_725_000))
        assertEquals("00:00", utils.hmsTimeFormatter(999))
    }

    @Test
    fun pushExpiryIsReadAsUtc() {
        val date = "2030-01-01T00:00:00.000".toDateFromDateTime("yyyy-MM-dd'T'HH:mm:ss.SSS")
        // Midnight of 2030-01-01 UTC is 1,893,456,000 s after the epoch, so this holds in any
        // default zone only if the text is read as UTC.
        assertEquals(1_893_456_000_000L, date!!.time)
    }

    @Test
    fun differenceIsNegativeWhileTheTimeIsAhead() {
        val now = System.currentTimeMillis()
        // The result is now minus the given time, so a time one minute ahead gives about -60,000.
        // The range allows 5 s for the test to run.
        assertTrue((now + 60_000).differentFromCurrentAll() in -60_000L..-55_000L)
        assertTrue((now - 60_000).differentFromCurrentAll() >= 60_000L)
    }

    @Test
    fun loginTimeIsCurrentUtc() {
        val text = getCurrentTimeUTC()
        val format = SimpleDateFormat(DateTimeUtils.DATE_FORMAT_YYYYMMDDHHMMSS, Locale.US)
        format.timeZone = TimeZone.getTimeZone("UTC")
        // Parsed back in UTC, the text must land within 5 s of the clock.
        assertTrue(abs(format.parse(text)!!.time - System.currentTimeMillis()) < 5_000)
    }
}
