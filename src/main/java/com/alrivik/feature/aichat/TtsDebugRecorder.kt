/*
 * Gathers TTS PCM chunks in memory per session and writes each session as a WAV file under the app
 * cache directory in chat_tts_debug. appendAudio writes the previous session when a different
 * session id arrives, and writes the current one on the end status. endSession writes what remains
 * and clears all state. All state is touched under lock, and writeWavFile runs only from inside
 * it.
 */
package com.alrivik.feature.aichat

import audio.AudioBufferPool
import appcontext.AppContextHolder
import com.ucweb.common.util.SystemUtil
import app.files.FileUtils2
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Date
import org.jetbrains.annotations.TestOnly

/**
 * TTS WAV 文件录制器
 *
 * 用于调试时将整段 TTS 音频录制为 WAV 文件
 */
@TestOnly
class TtsDebugRecorder {

    private var pcmBuffer: ByteArrayOutputStream? = null
    private var sessionId: String? = null
    /**
     * Taken from the call that starts a session. Later chunks of the same session do not change
     * it.
     */
    private var sampleRate: Long = 24000L
    private val lock = Any()

    fun appendAudio(audioData: ByteArray, sessionId: String, status: Int, sampleRate: Long) {
        try {
            val len = audioData.size
            synchronized(lock) {
                // 检测新 session
                if (this.sessionId != null && this.sessionId != sessionId) {
                    // The old session is written before its buffer is replaced below.
                    writeWavFile(this.sessionId!!)
                }

                // True on the first call too, when no session is set yet.
                if (this.sessionId != sessionId) {
                    this.sessionId = sessionId
                    pcmBuffer?.close()
                    pcmBuffer = ByteArrayOutputStream()
                    this.sampleRate = sampleRate
                }

                if (audioData.isNotEmpty()) {
                    pcmBuffer?.write(audioData)
                }

                // 收到结束标记，写入文件
                if (status == Int.MAX_VALUE || status.toString() == "end") {
                    writeWavFile(sessionId)
                }
            }
        } catch (e: Exception) {
            e.message
        }
    }

    /**
     * 手动结束并写入文件
     */
    fun endSession() {
        synchronized(lock) {
            sessionId?.let { writeWavFile(it) }
            pcmBuffer?.close()
            pcmBuffer = null
            sessionId = null
        }
    }

    private fun writeWavFile(sessionId: String) {
        try {
            val buffer = pcmBuffer ?: return
            // An empty buffer produces no file, so a repeated end marker with no new audio writes
            // nothing.
            if (buffer.size() == 0) return

            val pcmData = buffer.toByteArray()
            // Reset after copying so the same samples are never written twice.
            buffer.reset()

            // 单声道、16 位的 WAV 头，并填入数据大小
            val rate = sampleRate.toInt()
            // The pooled header template is for mono, 16-bit audio. Its size fields are patched
            // for this data.
            val header = withWavHeader(
                AudioBufferPool.buildWavHeader(1, rate, 16).component1(),
                pcmData.size
            )

            // 生成文件名
            val timestamp = SystemUtil.createDateFormat("MMdd-HHmmss").format(Date())
            // The name is the MMdd-HHmmss timestamp, an underscore, then the session id.
            val fileName = "${timestamp}_${sessionId}.wav"

            // 获取存储目录
            val dir = AppContextHolder.getContext().cacheDir.absolutePath + File.separator + "chat_tts_debug"

            val file = FileUtils2.createFile(dir + File.separator + fileName)

            FileOutputStream(file).use { fos ->
                fos.write(header)
                fos.write(pcmData)
                fos.flush()
            }
            file.absolutePath
        } catch (e: Exception) {
            e.message
        }
    }

    private fun withWavHeader(template: ByteArray, dataSize: Int): ByteArray {
        // Patching a copy leaves the caller's template unchanged.
        val result = template.copyOf()
        val buffer = ByteBuffer.wrap(result).order(ByteOrder.LITTLE_ENDIAN)

        // 文件总大小 - 8
        val fileSize = 36 + dataSize
        buffer.putInt(4, fileSize)

        // data chunk 大小
        buffer.putInt(40, dataSize)

        return result
    }
}
