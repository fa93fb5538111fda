package filesystem

import usb.file.UsbFile

/**
 * A file system found on a partition of a USB mass storage device.
 */
interface FileSystem {
    /** The top directory; its path is "/". */
    val rootDirectory: UsbFile

    /** The size of the file system in bytes. */
    val capacity: Long
}
