package timeline

class KeyPoint(val name: String, val ts: Long) {
    val args = mutableMapOf<String, String>()
    // Time elapsed since the previous key point
    var deltaPrev: Long = 0
    // Time elapsed since the first key point
    var deltaStart: Long = 0
    /**
     * Equality and hash use only name and ts. Args and deltas are ignored, so changing them never
     * changes a key point's identity.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is KeyPoint) return false
        if (name != other.name) return false
        if (ts != other.ts) return false
        return true
    }

    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + ts.hashCode()
        return result
    }

    override fun toString(): String {
        return "KeyPoint(name=$name, ts=$ts)"
    }
}
