/*
 * Reads a UsbFile as an InputStream by keeping its own byte offset and passing it to each
 * positioned read. Every read is clamped to the bytes left in the file, and -1 marks the end.
 * close closes the underlying file.
 */
package ranking

import usb.file.UsbFile
import java.io.IOException
import java.io.InputStream
import java.nio.ByteBuffer

/**
 * Provides a streamable API for an usb file.
 */
class UsbFileInputStream(private val f: UsbFile) : InputStream() {
    /**
     * Offset of the next byte to read.
     */
    private var p: Long = 0

    @Throws(IOException::class)
    override fun available(): Int {
        // Remaining bytes, capped at Int.MAX_VALUE so the result fits an Int.
        return if (p > f.length)
            0
        else
            Math.min(f.length - p, Int.MAX_VALUE.toLong()).toInt()
    }

    /**
     * Closes this stream
     */
    @Throws(IOException::class)
    override fun close() {
        f.close()
    }

    @Throws(IOException::class)
    override fun read(): Int {
        if (p >= f.length)
            return -1

        // The buffer's limit is set to 1, so only one byte is read.
        val b = ByteBuffer.allocate(512)
        b.limit(1)
        f.read(p, b)
        p++
        b.flip()
        // The mask maps the byte to 0..255, so 0xFF returns 255 rather than the end marker -1.
        return b.get().toInt() and 0xFF
    }

    @Throws(IOException::class)
    override fun skip(n: Long): Long {
        // Clamped to the bytes left: with length 100, p 90 and n 50, it skips 10.
        val ns = Math.min(n, f.length - p)
        p += ns

        return ns
    }

    @Throws(IOException::class)
    override fun read(b: ByteArray): Int {
        if (p >= f.length)
            return -1

        val fileLen = f.length
        // With a 4096-byte array and 1000 bytes left, 1000 bytes are read and returned.
        val writeLen = Math.min(b.size.toLong(), fileLen - p)

        val buffer = ByteBuffer.wrap(b)
        buffer.limit(writeLen.toInt())
        f.read(p, buffer)
        p += writeLen
        return writeLen.toInt()
    }

    @Throws(IOException::class)
    override fun read(b: ByteArray, off: Int, len: Int): Int {
        if (p >= f.length)
            return -1

        val writeLen = Math.min(len.toLong(), f.length - p)

        val buffer = ByteBuffer.wrap(b)
        // Position and limit make the bytes land in b from off up to off + writeLen.
        buffer.position(off)
        buffer.limit(off + writeLen.toInt())
        f.read(p, buffer)
        p += writeLen
        return writeLen.toInt()
    }

    /**
     * Construction fails for a directory, so every instance wraps a regular file.
     */
    init {
        if (f.isDirectory()) {
            throw UnsupportedOperationException("UsbFileInputStream cannot be created on directory!")
        }
    }
}
