package com.obnovo.menu.utils

import android.os.Build

import kotlinx.datetime.Clock
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.Instant
import kotlinx.datetime.TimeZone
import kotlinx.datetime.until

object TimeUntilNowUtil {

    /**
     * Captured once when this object is first used.
     */
    private val timestampForAndroidNMr1: Long = System.currentTimeMillis()
    // Below Android O (SDK <= 25) the time is calculated in milli seconds
    private val isAndroidOreoOrNewer: Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O

    // For testing, the caller can set a custom timestamp of now
    var timestampOfNowForTesting: Long? = null

    /**
     * Use case: If unit is Month and timestamp is a year ago, then the expected behavior is
     *         1) when numOfMonth = 1, return TRUE
     *         2) when numOfMonth > 12, return FALSE
     */
    fun isEqualOrMoreThenMonths(timestamp: Long, numOfMonth: Long): Boolean {
        // From Android O, whole calendar months in UTC are counted. Below it, a month is 30 days,
        // e.g. 365 days ago with 12 months gives 360 ≤ 365, so true; with 13 months it gives 390,
        // so false.
        return if (isAndroidOreoOrNewer) {
            getTimeDiffToNowByUnit(
                timestamp,
                DateTimeUnit.MONTH
            ) >= numOfMonth
        } else {
            (timestamp <= getNowMinusTimestampOfUnit(
                2_592_000_000L, // 30 days in milli seconds
                numOfMonth
            ))
        }
    }

    fun getTimeDiffToNowByUnit(timestampPast: Long, dateTimeUnit: DateTimeUnit): Long {
        val now = Instant.fromEpochMilliseconds(getTimestampOfNowInMilli())
        val pastInstant = Instant.fromEpochMilliseconds(timestampPast)

        // Counts whole units, truncated. A past timestamp later than now gives a negative result.
        return pastInstant.until(now, dateTimeUnit, TimeZone.UTC)
    }

    /**
     * The product is not checked, so unit * n can overflow Long for very large n.
     */
    fun getNowMinusTimestampOfUnit(unit: Long, n: Long): Long {
        return getTimestampOfNowInMilli() - unit * n
    }

    /**
     *  Use this function when checking if the timestamp is nextDays or above compare to NOW
     */
    fun isNextDaysOrAbove(timestamp: Long, numOfDays: Long): Boolean {
        return if (isAndroidOreoOrNewer) {
            getDaysDiffByPast(timestamp) >= numOfDays
        } else {
            getDaysDiffByPastOnAndroidNougat(timestamp) >= numOfDays
        }
    }

    /**
     *  This function first creates Instant from both now and past inputs,
     *  then calculates their days difference from the base time (epoch day 0)
     *  @param timestampPast: querying timestamp in milli seconds
     */
    fun getDaysDiffByPast(timestampPast: Long): Long {
        val now = Instant.fromEpochMilliseconds(getTimestampOfNowInMilli())
        val pastInstant = Instant.fromEpochMilliseconds(timestampPast)

        val daysOfNow = getDaysOfBaseTimeToInstant(now)
        val daysOfPast = getDaysOfBaseTimeToInstant(pastInstant)

        // Counts UTC calendar-day boundaries, so 23:59 yesterday to 00:01 today is 1 day.
        return daysOfNow - daysOfPast
    }

    fun getDaysOfBaseTimeToInstant(instant: Instant) =
        Instant.fromEpochMilliseconds(0).until(instant, DateTimeUnit.DAY, TimeZone.UTC)

    /**
     *  A simpler way to calculate the days difference, as a rough calculation
     *  based on whole days since epoch
     */
    fun getDaysDiffByPastOnAndroidNougat(timestampPast: Long): Long {
        val now = getTimestampOfNowInMilli()

        // 86,400,000 ms is one day; the integer division keeps whole days since epoch in UTC.
        val daysOfNow = now / 86_400_000L
        val daysOfPast = timestampPast / 86_400_000L

        return daysOfNow - daysOfPast
    }

    /**
     * When set, the testing value wins on every SDK level.
     */
    fun getTimestampOfNowInMilli(): Long =
        timestampOfNowForTesting ?: if (isAndroidOreoOrNewer) {
            Clock.System.now().toEpochMilliseconds()
        } else {
            System.currentTimeMillis()
        }
}
