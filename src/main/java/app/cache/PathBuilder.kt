package app.cache

/**
 * Helper class for creating arrays of path segments with amortized O(n) runtime.
 */
class PathBuilder {
    private lateinit var segments: Array<String>
    private var size = 0

    /**
     * Add a segment.
     */
    fun addSegment(segment: String) {
        if (!::segments.isInitialized) {
            segments = Array(4) { "" }
        } else if (size + 1 == segments.size) {
            val expanded: Array<String> = Array(segments.size * 2) { "" }
            segments.copyInto(expanded)
            segments = expanded
        }

        segments[size++] = segment
    }

    val path: EmptyStringList
        /**
         * Construct the path.
         *
         * @return the path
         */
        get() {
            val path: EmptyStringList
            // With no segments added, the shared empty list is returned instead of allocating.
            if (!::segments.isInitialized) {
                path = EmptyStringList.getEmpty()
            } else {
                path = EmptyStringList(segments, size)
            }
            return path
        }
}
