/*
 * Builds a UsbFile's path by walking its parents up to the root. Equality and hashing use that
 * path, so two files with the same path are equal.
 */
package usb.file

/**
 * This is an abstract implementation of [UsbFile].
 */
abstract class AbstractUsbFile : UsbFile {

    override fun getPath(): String {
        if (isRoot) {
            return "/"
        }

        // A file that is not root and has no parent gets an empty path.
        return parent?.run {
            if (this.isRoot) "/${this@AbstractUsbFile.name}"
            else "${(this as AbstractUsbFile).getPath()}/${this@AbstractUsbFile.name}"
        }.orEmpty()
    }

    override fun equals(other: Any?): Boolean {
        if (other is UsbFile) {
            return getPath() == other.getPath()
        }

        return super.equals(other)
    }

    override fun hashCode(): Int {
        return getPath().hashCode()
    }

    override fun toString(): String {
        return name
    }
}
