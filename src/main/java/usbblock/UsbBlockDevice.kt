package usbblock

import com.github.mjdev.libaums.driver.scsi.UnitNotReady
import storage.BlockDevice
import usbcomm.UsbCommunication
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * One logical unit of a USB mass storage device, read and written as blocks through SCSI commands
 * over the bulk-only transport: each command goes out in a command block wrapper, its data moves
 * in or out, and a command status wrapper tells how it ended.
 */
class UsbBlockDevice(private val usbCommunication: UsbCommunication, private val lun: Byte) : BlockDevice {

    /** The size of one block in bytes; known after [init]. */
    override var blockSize: Int = 0
        private set

    /** The number of blocks of the unit; known after [init]. */
    var blocks: Long = 0
        private set

    private var tag = 1
    private val csw = ByteBuffer.allocate(CSW_SIZE).order(ByteOrder.LITTLE_ENDIAN)

    /**
     * Reads the unit's identity and capacity. Throws [UnitNotReady] when the unit has no medium
     * ready, and an IOException when it does not answer as a SCSI block device.
     */
    @Throws(IOException::class)
    fun init() {
        val inquiry = ByteBuffer.allocate(INQUIRY_LENGTH)
        if (!transfer(cdb6(OP_INQUIRY, INQUIRY_LENGTH), inquiry, true)) {
            throw IOException("inquiry failed")
        }
        if (inquiry.get(0).toInt() and 0x1f != 0) {
            throw IOException("unit is no direct-access block device")
        }
        if (!transfer(cdb6(OP_TEST_UNIT_READY, 0), null, false)) {
            requestSense()
            if (!transfer(cdb6(OP_TEST_UNIT_READY, 0), null, false)) {
                throw UnitNotReady()
            }
        }
        val capacity = ByteBuffer.allocate(8).order(ByteOrder.BIG_ENDIAN)
        val cb = ByteArray(10).also { it[0] = OP_READ_CAPACITY_10 }
        if (!transfer(cb, capacity, true)) {
            throw IOException("read capacity failed")
        }
        val lastLba = capacity.getInt(0).toLong() and 0xffffffffL
        blockSize = capacity.getInt(4)
        if (blockSize <= 0) {
            throw IOException("invalid block size $blockSize")
        }
        blocks = lastLba + 1
    }

    /** Reads whole blocks from block [deviceOffset] into the remaining space of [dest]. */
    @Throws(IOException::class)
    override fun read(deviceOffset: Long, dest: ByteBuffer) {
        checkReady()
        val length = dest.remaining()
        val blockCount = (length + blockSize - 1) / blockSize
        val target = if (length % blockSize == 0) dest else ByteBuffer.allocate(blockCount * blockSize)
        val cb = rw10(OP_READ_10, deviceOffset, blockCount)
        if (!transfer(cb, target, true)) {
            throw IOException("read of block $deviceOffset failed")
        }
        if (target !== dest) {
            target.flip()
            target.limit(length)
            dest.put(target)
        }
    }

    /** Writes the remaining bytes of [src], whole blocks only, from block [deviceOffset] on. */
    @Throws(IOException::class)
    override fun write(deviceOffset: Long, src: ByteBuffer) {
        checkReady()
        val length = src.remaining()
        if (length % blockSize != 0) {
            throw IOException("write length $length is not a multiple of the block size $blockSize")
        }
        val cb = rw10(OP_WRITE_10, deviceOffset, length / blockSize)
        if (!transfer(cb, src, false)) {
            throw IOException("write of block $deviceOffset failed")
        }
    }

    private fun checkReady() {
        if (blockSize <= 0) throw IOException("device not initialized")
    }

    private fun requestSense() {
        val sense = ByteBuffer.allocate(SENSE_LENGTH)
        transfer(cdb6(OP_REQUEST_SENSE, SENSE_LENGTH), sense, true)
    }

    /**
     * Runs one command: sends its wrapper, moves the data ([data]'s remaining bytes, in or out),
     * and reads the status. True when the device reports the command passed.
     */
    @Throws(IOException::class)
    private fun transfer(commandBlock: ByteArray, data: ByteBuffer?, dataIn: Boolean): Boolean {
        val length = data?.remaining() ?: 0
        val cbw = ByteBuffer.allocate(CBW_SIZE).order(ByteOrder.LITTLE_ENDIAN)
        val commandTag = tag++
        cbw.putInt(CBW_SIGNATURE)
        cbw.putInt(commandTag)
        cbw.putInt(length)
        cbw.put(if (dataIn && length > 0) FLAG_DATA_IN else 0)
        cbw.put(lun)
        cbw.put(commandBlock.size.toByte())
        cbw.put(commandBlock)
        cbw.clear()
        if (usbCommunication.bulkOutTransfer(cbw) != CBW_SIZE) {
            throw IOException("command wrapper not sent")
        }
        if (data != null && length > 0) {
            var moved = 0
            while (moved < length) {
                val requested = data.remaining()
                val n = if (dataIn) usbCommunication.bulkInTransfer(data) else usbCommunication.bulkOutTransfer(data)
                if (n <= 0) break
                moved += n
                // A short packet ends the data phase and the status wrapper follows. Before
                // Android 9 one transfer moves at most MAX_BULK_TRANSFER bytes, so that many is
                // not short.
                if (dataIn && n < minOf(requested, MAX_BULK_TRANSFER)) break
            }
            if (dataIn) data.flip()
        }
        csw.clear()
        if (usbCommunication.bulkInTransfer(csw) != CSW_SIZE) {
            throw IOException("status wrapper not received")
        }
        if (csw.getInt(0) != CSW_SIGNATURE || csw.getInt(4) != commandTag) {
            throw IOException("invalid status wrapper")
        }
        return csw.get(12).toInt() == 0
    }

    private companion object {
        const val CBW_SIZE = 31
        const val CSW_SIZE = 13
        const val CBW_SIGNATURE = 0x43425355
        const val CSW_SIGNATURE = 0x53425355
        const val FLAG_DATA_IN: Byte = 0x80.toByte()
        const val MAX_BULK_TRANSFER = 16384

        const val OP_TEST_UNIT_READY: Byte = 0x00
        const val OP_REQUEST_SENSE: Byte = 0x03
        const val OP_INQUIRY: Byte = 0x12
        const val OP_READ_CAPACITY_10: Byte = 0x25
        const val OP_READ_10: Byte = 0x28
        const val OP_WRITE_10: Byte = 0x2a

        const val INQUIRY_LENGTH = 36
        const val SENSE_LENGTH = 18

        fun cdb6(op: Byte, allocationLength: Int): ByteArray =
            ByteArray(6).also {
                it[0] = op
                it[4] = allocationLength.toByte()
            }

        fun rw10(op: Byte, lba: Long, blockCount: Int): ByteArray =
            ByteArray(10).also {
                it[0] = op
                it[2] = (lba shr 24).toByte()
                it[3] = (lba shr 16).toByte()
                it[4] = (lba shr 8).toByte()
                it[5] = lba.toByte()
                it[7] = (blockCount shr 8).toByte()
                it[8] = blockCount.toByte()
            }
    }
}
