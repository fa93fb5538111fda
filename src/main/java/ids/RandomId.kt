package ids

import kotlin.random.Random

/**
 * Random ids for requests and traces: a positive random long, new on each call.
 */
object RandomId {

    @JvmStatic
    fun random(): Long = Random.nextLong(1L, Long.MAX_VALUE)

    @JvmStatic
    fun next(): Long = random()

    @JvmStatic
    fun create(): Long = random()
}
