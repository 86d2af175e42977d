package com.dravetro.authxsdkv2.utile.ext

import com.dravetro.authxsdkv2.utile.DateTimeUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Current UTC time as yyyyMMddHHmmss.
 */
fun getCurrentTimeUTC(): String {
    return SimpleDateFormat(DateTimeUtils.DATE_FORMAT_YYYYMMDDHHMMSS, Locale.US).apply {
        timeZone = TimeZone.getTimeZone("UTC")
    }.format(Date())
}

/**
 * Parses this UTC date-time text with the given pattern; text that does not parse throws ParseException.
 */
fun String.toDateFromDateTime(format: String): Date? {
    return SimpleDateFormat(format, Locale.US).apply {
        timeZone = TimeZone.getTimeZone("UTC")
    }.parse(this)
}

/**
 * Milliseconds from this epoch time to now: negative while this time is still ahead.
 */
fun Long.differentFromCurrentAll(): Long {
    return System.currentTimeMillis() - this
}
