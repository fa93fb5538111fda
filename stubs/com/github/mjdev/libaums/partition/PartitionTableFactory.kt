// Stand-in for com.github.mjdev.libaums.partition.PartitionTableFactory of the libaums USB
// mass-storage library: reads the master boot record of a block device; a device without one is
// taken as a single volume starting at block 0.
package com.github.mjdev.libaums.partition

import storage.BlockDevice
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.ByteOrder

/** One entry of a partition table. */
class PartitionTableEntry(val partitionType: Int, val logicalBlockAddress: Int, val totalNumberOfSectors: Int)

/** The partitions found on a device. */
class PartitionTable(val partitionTableEntries: List<PartitionTableEntry>)

object PartitionTableFactory {

    @JvmStatic
    @Throws(IOException::class)
    fun createPartitionTable(blockDevice: BlockDevice): PartitionTable {
        val buffer = ByteBuffer.allocate(maxOf(512, blockDevice.blockSize)).order(ByteOrder.LITTLE_ENDIAN)
        blockDevice.read(0, buffer)
        val entries = ArrayList<PartitionTableEntry>()
        val hasSignature = buffer.get(510) == 0x55.toByte() && buffer.get(511) == 0xaa.toByte()
        // A FAT boot sector carries the same signature; it starts with a jump instruction, an MBR
        // does not.
        val bootSector = buffer.get(0) == 0xeb.toByte() || buffer.get(0) == 0xe9.toByte()
        if (hasSignature && !bootSector) {
            for (i in 0 until 4) {
                val offset = 446 + i * 16
                val type = buffer.get(offset + 4).toInt() and 0xff
                if (type == 0) continue
                entries.add(PartitionTableEntry(type, buffer.getInt(offset + 8), buffer.getInt(offset + 12)))
            }
        }
        if (entries.isEmpty()) {
            entries.add(PartitionTableEntry(0, 0, 0))
        }
        return PartitionTable(entries)
    }
}
