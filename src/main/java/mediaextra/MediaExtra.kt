package mediaextra

/*
 * The media extra type functions under the top-level names that Kotlin callers import; their
 * bodies are the first commit's MediaExtraDetectorKt and MediaExtraTypeKt (file facades decompiled
 * to Java, which Kotlin code cannot call as top-level functions).
 */

/** The special media kind of the file at [path] (a code of 1001 or more), 1 for none. */
fun getMediaExtraType(path: String?): Int = MediaExtraDetectorKt.getMediaExtraType(path)

/** Whether [type] is a special media kind. */
fun isSpecialType(type: Int): Boolean = MediaExtraTypeKt.isSpecialType(type)

/** "2" for a device that plays slow-motion video natively, else "1". */
fun getDeviceLevel(): String = MediaExtraDetectorKt.getDeviceLevel()
