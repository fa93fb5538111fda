package app.util

/**
 * Writes bytes as lower-case hexadecimal text, two digits per byte (a digest of 20 bytes gives 40
 * characters).
 */
object HexUtil {

    private val DIGITS = "0123456789abcdef".toCharArray()

    @JvmStatic
    fun toHexString(bytes: ByteArray): String {
        val out = CharArray(bytes.size * 2)
        for (i in bytes.indices) {
            val v = bytes[i].toInt() and 0xFF
            out[i * 2] = DIGITS[v ushr 4]
            out[i * 2 + 1] = DIGITS[v and 0x0F]
        }
        return String(out)
    }
}
