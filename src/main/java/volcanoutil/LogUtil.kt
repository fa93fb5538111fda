package volcanoutil

import logging.Logger2

/** The log of the volcano (certificate photo) model loader: one message per line, info or error. */
object LogUtil {
    private const val TAG = "Volcano"

    @JvmStatic
    fun info(msg: Any?) = Logger2.log(TAG, msg)

    @JvmStatic
    fun error(msg: Any?) = Logger2.e(TAG, msg)
}
