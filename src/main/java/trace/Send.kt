package trace

/**
 * The trace fields of one send: the keys and values gathered while its answer streams in. Later
 * spans and error reports of the send copy all of them, so a value written once shows up in every
 * report after it.
 */
class Send {
    val fields: MutableMap<String, String?> = mutableMapOf()
}
