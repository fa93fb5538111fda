/*
 * Presents a whole file system as a single-partition table, holding one Partition built in init
 * with type 0x02, start 0 and the capacity in whole sectors.
 */
package fs.partition

import app.partition.Partition
import app.partition.PartitionTable
import driver.BlockDevice
import filesystem.FileSystem

class FileSystemPartitionTable(blockDevice: BlockDevice, fs: FileSystem) : PartitionTable {
    private val partitions: MutableList<Partition> = ArrayList()

    override fun getPartitions(): List<Partition> = partitions

    init {
        // Integer division drops a partial sector: capacity 1030 with 512-byte sectors gives 2
        // sectors; toInt() truncates counts beyond Int range.
        val numberofSectors = (fs.capacity / blockDevice.sectorSize).toInt()
        val leftoverSectors = fs.capacity % blockDevice.sectorSize
        partitions.add(
            Partition(
                0x02,
                0,
                numberofSectors
            )
        )
    }

    companion object {
        private val TAG = FileSystemPartitionTable::class.java.simpleName
    }
}
