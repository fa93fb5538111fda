package audio

import java.nio.ByteBuffer
import java.nio.ByteOrder

/** Helpers for raw PCM audio buffers. */
object AudioBufferPool {

    private const val WAV_HEADER_SIZE = 44

    /**
     * A canonical 44-byte RIFF/WAVE header for PCM data with the given channel count, sample rate
     * and bits per sample, paired with its size. The two size fields are left 0 for the writer
     * to fill in once the data length is known.
     */
    @JvmStatic
    fun buildWavHeader(channels: Int, sampleRate: Int, bitsPerSample: Int): Pair<ByteArray, Int> {
        val byteRate = sampleRate * channels * bitsPerSample / 8
        val blockAlign = channels * bitsPerSample / 8
        val buffer = ByteBuffer.allocate(WAV_HEADER_SIZE).order(ByteOrder.LITTLE_ENDIAN)
        buffer.put("RIFF".toByteArray(Charsets.US_ASCII))
        buffer.putInt(0) // RIFF chunk size: 36 + data size
        buffer.put("WAVE".toByteArray(Charsets.US_ASCII))
        buffer.put("fmt ".toByteArray(Charsets.US_ASCII))
        buffer.putInt(16) // fmt chunk size for PCM
        buffer.putShort(1) // audio format: PCM
        buffer.putShort(channels.toShort())
        buffer.putInt(sampleRate)
        buffer.putInt(byteRate)
        buffer.putShort(blockAlign.toShort())
        buffer.putShort(bitsPerSample.toShort())
        buffer.put("data".toByteArray(Charsets.US_ASCII))
        buffer.putInt(0) // data size
        return Pair(buffer.array(), WAV_HEADER_SIZE)
    }
}
