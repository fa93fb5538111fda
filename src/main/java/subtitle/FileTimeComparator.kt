/*
 * Orders files newest first by lastModified.
 */
package subtitle

import functional.BiFunction2
import java.io.File

internal class FileTimeComparator : BiFunction2<File, File, Int> {
    override fun invoke(o1: File, o2: File): Int {
        val l0 = o1.lastModified()
        val l1 = o2.lastModified()
        val lSub = l0 - l1
        // The sign of the Long difference is mapped to -1, 0 or 1, so no Long is cut down to Int.
        // For example, an o1 newer by 5000 ms gives -1.
        return if (lSub > 0) {
            -1
        } else if (lSub == 0L) {
            0
        } else {
            1
        }
    }
}
