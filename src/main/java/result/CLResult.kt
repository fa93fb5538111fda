package result

/**
 * The outcome of an editor render step: the produced [data] on success, or a [failure] carrying
 * its message. Constructed with just a message, it is a failure.
 */
class CLResult<out T> private constructor(
    val data: T?,
    val failure: Failure?,
) {

    /** Why a step failed. */
    class Failure(val message: String)

    /** A failed result with [message]. */
    constructor(message: String) : this(null, Failure(message))

    /** The produced data; null for a failure. */
    fun get(): T? = data

    fun isSuccess(): Boolean = failure == null

    fun isFailure(): Boolean = failure != null

    override fun toString(): String = if (failure == null) "Success($data)" else "Failure(${failure.message})"

    companion object {
        fun <T> success(data: T): CLResult<T> = CLResult(data, null)

        fun <T> failure(message: String): CLResult<T> = CLResult(message)
    }
}
