/*
 * Ties a block device partition to a file system that is attached after construction, and only
 * through the companion's static setFileSystem.
 */
package app.partition

import filesystem.FileSystem
import storage.BasePartition
import storage.BlockDevice

class Partition(blockDevice: BlockDevice, id: Int) :
    BasePartition(blockDevice, id) {

    /**
     * Reading this before setFileSystem has run throws.
     */
    lateinit var fileSystem: FileSystem
        private set

    companion object {
        const val DEFAULT_ID = 0

        private val TAG = Partition::class.java.simpleName

        @JvmStatic
        fun setFileSystem(partition: Partition, fileSystem: FileSystem) {
            partition.fileSystem = fileSystem
        }
    }

}
