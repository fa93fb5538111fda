/*
 * An integer version of any length that can be read from a stream and tested against the fixed
 * current version 1.0.7.
 */
package util.version

import java.io.DataInputStream
import java.io.IOException
import java.io.InputStream
import versioning.IntVersionBase

class Version2(vararg numbers: Int) : IntVersionBase(*numbers) {
    class VersionReader {
        @Throws(IOException::class)
        fun read(stream: InputStream): Version2 {
            val dataInputStream = DataInputStream(stream)
            // The first int is the component count, so zero or less reads nothing more, and 3
            // followed by 1, 0, 7 yields 1.0.7.
            val readInt = dataInputStream.readInt()
            return Version2(*(1..readInt).map { dataInputStream.readInt() }.toIntArray())
        }
    }

    val isAtLeastCurrent: Boolean
        get() = isAtLeast(CURRENT)

    companion object {
        init {
            // an empty version is built once when the class is loaded
            Version2()
        }

        @JvmField
        val READER: VersionReader = VersionReader()

        @JvmField
        val CURRENT: Version2 = Version2(1, 0, 7)
    }
}
