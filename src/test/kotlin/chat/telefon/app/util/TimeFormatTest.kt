/*
 * Checks formatChatTime on ISO instants at 12:05 local time, taken zero, six and seven days back,
 * and on null and non-timestamp text, which both give an empty string.
 */
package chat.telefon.app.util

import chat.telefon.app.ui.util.formatChatTime
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Test

class TimeFormatTest {
    @Test
    fun formatChatTimeRules() {
        val noon = ZonedDateTime.now().withHour(12).withMinute(5)
        // toInstant writes the time in UTC, so expecting 12:05 relies on formatChatTime showing it
        // in the local zone.
        val iso = { daysAgo: Long -> noon.minusDays(daysAgo).toInstant().toString() }
        // Today: the time; the last six days: the weekday; a week back and older: the date.
        assertEquals("12:05", formatChatTime(iso(0)))
        assertEquals(DateTimeFormatter.ofPattern("EEE", Locale("ru")).format(noon.minusDays(6)), formatChatTime(iso(6)))
        assertEquals(DateTimeFormatter.ofPattern("dd.MM").format(noon.minusDays(7)), formatChatTime(iso(7)))
        assertEquals("", formatChatTime(null))
        assertEquals("", formatChatTime("вчера"))
    }
}
