/*
 * Parses order time text in the full pattern and prints dates to the second, to the minute or as
 * hour and minute; the top-level functions forward to the object.
 */
package format

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Order times arrive as text like "2024-05-01 12:30:45". A null or unparsable time prints as
 * empty text.
 */
object Formatter {
    private const val DATE_TIME = "yyyy-MM-dd HH:mm:ss"
    /**
     * Printing to the minute cuts the seconds rather than rounding them, so 12:30:59 prints as
     * 12:30.
     */
    private const val MINUTES = "yyyy-MM-dd HH:mm"
    private const val TIME = "HH:mm"

    /**
     * A new SimpleDateFormat is made on each call, so no formatter instance is shared between
     * threads; parsing uses the default time zone.
     */
    fun parseDateTime(text: String?): Date? {
        if (text.isNullOrEmpty()) return null
        return try {
            // parse reads from the start of the text, so text missing the seconds throws and
            // returns null.
            SimpleDateFormat(DATE_TIME, Locale.US).parse(text)
        } catch (e: ParseException) {
            null
        }
    }

    fun parseDate(text: String?): Date? = parseDateTime(text)

    fun formatDateTime(date: Date?): String = print(date, DATE_TIME)

    fun formatDate(date: Date?): String = formatDateTime(date)

    /**
     * Parses the time and drops its seconds.
     */
    fun round(text: String?): Date? = parseDateTime(text)?.let { Date(it.time / 60_000 * 60_000) }

    /**
     * Prints the date to the minute.
     */
    fun format(date: Date?): String = print(date, MINUTES)

    /**
     * Prints hour and minute only, such as 12:30.
     */
    fun formatTime(date: Date?): String = print(date, TIME)

    private fun print(date: Date?, pattern: String): String =
        if (date == null) "" else SimpleDateFormat(pattern, Locale.US).format(date)
}

/**
 * Prints the full date and time to the second, the same as formatDateTime.
 */
fun formatDate(date: Date?): String = Formatter.formatDate(date)

fun formatTime(date: Date?): String = Formatter.formatTime(date)

fun parseTime(text: String?): Date? = Formatter.parseDateTime(text)

fun format(date: Date?): String = Formatter.format(date)

fun formatNullable(date: Date?): String = Formatter.formatDateTime(date)

/**
 * An extension on a nullable String, so a null receiver returns null rather than throwing.
 */
fun String?.parseDate(): Date? = Formatter.parseDate(this)
