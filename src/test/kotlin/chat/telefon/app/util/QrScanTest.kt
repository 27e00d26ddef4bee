/*
 * Checks QrScan.parseHandle on a table of inputs, each paired with the handle it should give or
 * with null.
 */
package chat.telefon.app.util

import org.junit.Assert.assertEquals
import org.junit.Test

class QrScanTest {
    @Test
    fun parseHandleRules() {
        val cases = mapOf(
            "https://telefon.example/u/alice" to "alice",
            "https://telefon.example/bob_2" to "bob_2",
            " @Carol " to "Carol",
            "dave" to "dave",
            "bob!" to null,
            "https://telefon.example/u/" to null,
            "" to null,
        )
        // The input text is also the assertion message, so a failure names the case that broke.
        for ((text, handle) in cases) assertEquals(text, handle, QrScan.parseHandle(text))
    }
}
