/*
 * Turns an ISO-8601 instant into a short chat-list label in the device time zone: hours and
 * minutes for today, a Russian abbreviated weekday for recent days, otherwise day and month.
 */
package chat.telefon.app.ui.util

import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale

/** ISO-таймстемп -> короткое время: "21:14" сегодня, день недели за последние 7 дней, иначе "12.07". */
fun formatChatTime(iso: String?): String {
    if (iso.isNullOrBlank()) return ""
    // Any input Instant.parse rejects yields an empty string instead of throwing.
    return runCatching {
        val inst = Instant.parse(iso)
        val zone = ZoneId.systemDefault()
        val ldt = inst.atZone(zone)
        val today = LocalDate.now(zone)
        val date = ldt.toLocalDate()
        when {
            date == today ->
                ldt.format(DateTimeFormatter.ofPattern("HH:mm", Locale("ru")))
            // The check is strict, so a date exactly seven days back falls through to the dd.MM
            // branch.
            date.isAfter(today.minusDays(7)) ->
                ldt.format(DateTimeFormatter.ofPattern("EEE", Locale("ru")))
            else ->
                ldt.format(DateTimeFormatter.ofPattern("dd.MM", Locale("ru")))
        }
    }.getOrDefault("")
}
