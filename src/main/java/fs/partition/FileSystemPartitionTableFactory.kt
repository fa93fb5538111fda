/*
 * Looks for a file system starting at offset 0 of a block device. If one is found, it returns a
 * FileSystemPartitionTable that wraps it; if the file system type is unsupported, it returns null.
 */
package fs.partition

import app.partition.Partition
import app.partition.PartitionTable
import com.github.mjdev.libaums.fs.FileSystemFactory
import com.github.mjdev.libaums.partition.PartitionTableFactory
import driver.BasePartition
import driver.BlockDevice
import java.io.IOException

class FileSystemPartitionTableFactory : PartitionTableFactory.a_2 {
    @Throws(IOException::class)
    override fun a(blockDevice: BlockDevice): PartitionTable? =
        try {
            val dummy = Partition(0, 0, 0)
            // Only UnsupportedFileSystemException is turned into null; any other IOException
            // propagates to the caller.
            val fs = FileSystemFactory.c.a(dummy, BasePartition(blockDevice, 0))
                FileSystemPartitionTable(blockDevice, fs)
        } catch (e: FileSystemFactory.UnsupportedFileSystemException) {
            null
        }
}
