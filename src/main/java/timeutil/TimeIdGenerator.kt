package timeutil

/**
 * Makes ids for time-based list entries (such as the time titles of a chat list): one id per
 * given time, built from the time, this generator's [seed] and the entry's position, so ids of
 * one generator never repeat and ids of generators with different seeds differ.
 */
class TimeIdGenerator(private val seed: Long) {

    fun generate(times: List<Long>): List<String> =
        times.mapIndexed { index, time -> "time_${time}_${seed}_$index" }
}
