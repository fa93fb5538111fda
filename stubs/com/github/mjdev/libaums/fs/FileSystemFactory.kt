// Stand-in for com.github.mjdev.libaums.fs.FileSystemFactory of the libaums USB mass-storage
// library. The library's file system drivers (FAT32) are not part of this stand-in, so every
// partition is reported as unsupported and left out by the caller.
package com.github.mjdev.libaums.fs

import com.github.mjdev.libaums.partition.PartitionTableEntry
import filesystem.FileSystem
import storage.BlockDevice
import java.io.IOException

object FileSystemFactory {

    class UnsupportedFileSystemException : IOException("Unsupported file system")

    @JvmStatic
    @Throws(IOException::class)
    fun createFileSystem(entry: PartitionTableEntry, blockDevice: BlockDevice): FileSystem {
        throw UnsupportedFileSystemException()
    }
}
