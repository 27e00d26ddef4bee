/*
 * Records microphone audio to an AAC file in an MPEG-4 container under the cache directory, and
 * hands the file back only when the take looks usable. One recorder, its target file and its start
 * timestamp form shared state. start() resets that state, stop() or cancel() clears it, and
 * stopInternal is the common teardown.
 */
package chat.telefon.app.util

import android.content.Context
import android.media.MediaRecorder
import android.os.Build
import java.io.File

/**
 * Запись голосового сообщения: m4a/AAC 64 kbps, 44,1 кГц.
 * Пишем в cacheDir/voice/.
 */
class VoiceRecorder(private val context: Context) {

    private var recorder: MediaRecorder? = null
    private var output: File? = null
    private var startedAt = 0L

    val outputFile: File? get() = output
    /**
     * Zero whenever no recording is active, because every teardown path resets startedAt to 0.
     */
    val elapsedMs: Long get() = if (startedAt == 0L) 0 else System.currentTimeMillis() - startedAt

    /** Старт записи. Возвращает false, если не вышло. */
    fun start(): Boolean {
        // Tears down any recording still running, so a repeated start() does not leave the
        // previous recorder or file behind.
        stopInternal(removeFile = true)
        val dir = File(context.cacheDir, "voice").apply { mkdirs() }
        val out = File(dir, "voice-${System.currentTimeMillis()}.m4a")
        // The Context constructor exists only from API 31 (S); older devices use the deprecated
        // no-argument one.
        val rec = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) MediaRecorder(context) else @Suppress("DEPRECATION") MediaRecorder()
        return try {
            // MediaRecorder needs this order: source, then format, then encoder and its settings,
            // then output file, then prepare. Calls out of order throw and land in the catch.
            rec.setAudioSource(MediaRecorder.AudioSource.MIC)
            rec.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            rec.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            rec.setAudioEncodingBitRate(64_000)
            rec.setAudioSamplingRate(44_100)
            rec.setOutputFile(out.absolutePath)
            rec.prepare()
            rec.start()
            recorder = rec
            output = out
            startedAt = System.currentTimeMillis()
            true
        } catch (_: Throwable) {
            // Releases the recorder and deletes the partial file, so a failed start leaves the
            // object idle.
            runCatching { rec.release() }
            recorder = null; output = null; startedAt = 0
            runCatching { out.delete() }
            false
        }
    }

    /** Остановить и отдать готовый файл (или null, если запись битая/короче 500 мс). */
    fun stop(): File? {
        val rec = recorder ?: return null
        var file: File? = null
        try {
            rec.stop()
            rec.release()
            recorder = null
            file = output
            output = null
            // Read before startedAt is reset. For example, a 400 ms tap fails the 500 ms check
            // below, so the file is deleted and null is returned.
            val dur = elapsedMs
            startedAt = 0
            if (file != null && file.exists() && file.length() > 0 && dur >= 500) return file
            runCatching { file?.delete() }
            return null
        } catch (_: Throwable) {
            // MediaRecorder.stop() кидает, если ничего не записано — считаем это отменой
            stopInternal(removeFile = true)
            return null
        }
    }

    /** Отменить без сохранения. */
    fun cancel() {
        stopInternal(removeFile = true)
    }

    private fun stopInternal(removeFile: Boolean) {
        // Each call is wrapped separately, so a throwing stop() on an unstarted recorder still
        // lets release() run.
        runCatching { recorder?.stop() }
        runCatching { recorder?.release() }
        recorder = null
        if (removeFile) runCatching { output?.delete() }
        output = null
        startedAt = 0
    }
}
