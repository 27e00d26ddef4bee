package chat.telefon.app.util

import android.content.Context
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.codescanner.GmsBarcodeScannerOptions
import com.google.mlkit.vision.codescanner.GmsBarcodeScanning

/**
 * Сканер QR через ML Kit **Code Scanner** (Google Play Services).
 */
object QrScan {

    /** Запустить сканер; onResult — raw value QR-кода. */
    fun start(
        context: Context,
        onResult: (String) -> Unit,
        onError: (Throwable) -> Unit = {},
        onCancel: () -> Unit = {},
    ) {
        val options = GmsBarcodeScannerOptions.Builder()
            .setBarcodeFormats(Barcode.FORMAT_QR_CODE)
            .build()
        val scanner = GmsBarcodeScanning.getClient(context, options)
        scanner.startScan()
            .addOnSuccessListener { barcode -> barcode.rawValue?.let(onResult) }
            .addOnFailureListener { onError(it) }
            .addOnCanceledListener { onCancel() }
    }

    /**
     * Из QR достать handle. Поддерживаемые форматы:
     *  - ссылка, оканчивающаяся на /u/<handle> или /<handle>
     *  - просто handle:  handle / @handle
     * Возвращает handle (без @) либо null, если это не похоже на наш QR.
     */
    fun parseHandle(text: String): String? {
        var s = text.trim()
        // /u/<handle> или /<handle> в конце строки
        val re = Regex("""(?:/u)?/([a-z0-9_]+)$""", RegexOption.IGNORE_CASE)
        val m = re.find(s)
        if (m != null) s = m.groupValues[1]
        // @handle
        if (s.startsWith("@")) s = s.drop(1)
        // Anything but letters, digits and underscores gives null, e.g. "bob!". Case is kept as
        // scanned.
        return s.takeIf { it.matches(Regex("^[a-z0-9_]+$", RegexOption.IGNORE_CASE)) }
    }
}
