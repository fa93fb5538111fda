/*
 * A byte FIFO guarded by a single lock: write copies data in at writePos, and readBytes copies it
 * out from readPos. Both positions wrap modulo 256000, and a copy that crosses the end is split in
 * two. Equal positions mean empty, so at most 255999 bytes can be held.
 */
package app.aec

import com.uc.sdk.ulog.ULog
import kotlin.math.min

/**
 * 线程安全的字节环形缓冲区，读写位置按 256000 字节回绕。
 */
class ByteRingBuffer internal constructor(
    size: Int
) {
    private val lock = Any()
    private var buffer: ByteArray = ByteArray(size)
    private var readPos = 0
    private var writePos = 0

    /**
     * Drops all buffered bytes by replacing the array and rewinding both positions.
     */
    fun reset() {
        synchronized(lock) {
            buffer = ByteArray(256000)
            readPos = 0
            writePos = 0
        }
    }

    fun available(): Int {
        return synchronized(lock) {
            if (writePos >= readPos) {
                writePos - readPos
            } else {
                // Example: readPos 255000 and writePos 1000 give 1000 + 1000 = 2000 bytes waiting.
                writePos + (256000 - readPos)
            }
        }
    }

    fun readBytes(requestedLength: Int): ByteArray {
        synchronized(lock) {
            // Short reads are allowed: asking for more than is stored returns only what is there,
            // and an empty array when nothing is stored.
            val length = min(requestedLength, available())
            if (length > 0) {
                val data = ByteArray(length)
                var bytesRead = 0
                var remaining = length
                while (remaining > 0) {
                    // With readPos 255500 and length 1000, the first chunk is the 500 bytes up to
                    // the end. readPos then wraps to 0 and the second chunk is the remaining 500.
                    val chunkSize = min(remaining, 256000 - readPos)
                    System.arraycopy(buffer, readPos, data, bytesRead, chunkSize)
                    readPos = (readPos + chunkSize) % 256000
                    val leftRead = bytesRead + chunkSize
                    remaining -= chunkSize
                    bytesRead = leftRead
                }
                return data
            } else {
                ULog.e("ByteRingBuffer", "环形队列缓冲读不到数据")
                return ByteArray(0)
            }
        }
    }

    fun write(data: ByteArray): Int {
        synchronized(lock) {
            // 留一个字节空位，避免写满后写位置追上读位置而被当成空
            val dataLength = min(data.size, 256000 - 1 - available())
            // Bytes beyond the free space are dropped, not queued. The return value tells the
            // caller how many leading bytes were kept.
            if (dataLength > 0) {
                var dataOffset = 0
                var remaining = dataLength
                while (remaining > 0) {
                    val chunkSize = min(remaining, 256000 - writePos)
                    System.arraycopy(data, dataOffset, buffer, writePos, chunkSize)
                    writePos = (writePos + chunkSize) % 256000
                    dataOffset += chunkSize
                    remaining -= chunkSize
                }
                return dataLength
            } else {
                ULog.e("ByteRingBuffer", "环形队列缓冲区已满")
                return 0
            }
        }
    }
}
