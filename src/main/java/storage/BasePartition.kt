package storage

import java.io.IOException
import java.nio.ByteBuffer

/**
 * A partition of a [BlockDevice]: block offsets are counted from [id], the partition's first
 * logical block on the device.
 */
open class BasePartition(private val blockDevice: BlockDevice, val id: Int) : BlockDevice {

    override val blockSize: Int
        get() = blockDevice.blockSize

    @Throws(IOException::class)
    override fun read(deviceOffset: Long, dest: ByteBuffer) {
        blockDevice.read(deviceOffset + id, dest)
    }

    @Throws(IOException::class)
    override fun write(deviceOffset: Long, src: ByteBuffer) {
        blockDevice.write(deviceOffset + id, src)
    }
}
