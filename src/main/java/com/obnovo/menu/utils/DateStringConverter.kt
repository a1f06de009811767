/*
 * Converts a UTC timestamp string in ISO-style format into the device's local time, formatted as
 * "yyyy.MM.dd HH:mm". It returns an empty string when the input is null or cannot be parsed.
 */
package com.obnovo.menu.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.TimeZone

/**
 * DateStringConverter provide methods to convert to date string with specified formats
 */
object DateStringConverter {

    /**
     * convert date to string by format pattern
     *
     */
    fun convertFromDateByFormat(
        inputDateString: String?
    ): String {
        // Stays empty when parsing fails or the input is null.
        var result = ""

        val inputDateFormatter =
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        // The trailing Z is matched only as a literal, so UTC must be set here, or the input would
        // be read in the device's zone.
        inputDateFormatter.timeZone = TimeZone.getTimeZone("UTC")

        try {
            val srcDate = inputDateFormatter.parse(inputDateString)

            val localTimezone = Calendar.getInstance().timeZone

            val outputTimeZone: TimeZone = localTimezone
            val outputDateFormatter =
                SimpleDateFormat("yyyy.MM.dd HH:mm")
            outputDateFormatter.timeZone = outputTimeZone

            // A time of 10:30 UTC is formatted as 18:30 on a device at UTC+8.
            result = outputDateFormatter.format(srcDate)
        } catch (exception: ParseException) {
            exception.printStackTrace()
        } catch (exception: NullPointerException) {
            exception.printStackTrace()
        }

        return result
    }
}
