package storage

import java.io.IOException
import java.nio.ByteBuffer

/**
 * A device read and written in whole blocks; offsets count blocks, not bytes.
 */
interface BlockDevice {
    /** The size of one block in bytes. */
    val blockSize: Int

    /** Reads from block [deviceOffset] into the remaining space of [dest]. */
    @Throws(IOException::class)
    fun read(deviceOffset: Long, dest: ByteBuffer)

    /** Writes the remaining bytes of [src] from block [deviceOffset] on. */
    @Throws(IOException::class)
    fun write(deviceOffset: Long, src: ByteBuffer)
}
