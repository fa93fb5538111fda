package framestat

/**
 * Frame statistics gathered over one traced period (e.g. the first open of the chat window):
 * the average frame rate, how many frames were severely janky, the longest frame cost in ms and
 * how many frames were dropped.
 */
class CacheEntry(
    var fps: Int = 0,
    var severeFrameTimes: Int = 0,
    var maxFrameCost: Long = 0L,
    var lost: Int = 0,
)
