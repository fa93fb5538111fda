package result

/**
 * The outcome of an editor, render or draft step: either the value it produced, or a
 * [Failure] (code, message, cause) that the callers test with `is Result2.Failure` /
 * `as? Result2.AsFailure` on [value] / [payload] / [outcome].
 */
class Result2<out T> private constructor(
    /** The value on success, else the [AsFailure]. */
    val value: Any?
) {

    /** A failed step: its message and the throwable behind it, if any. */
    open class Failure(open val message: String?, open val cause: Throwable?) {
        override fun toString(): String = "Failure($message)"
    }

    /** A failed step with an error code (-1 when the step gave none). */
    class AsFailure(
        val code: Int,
        override val message: String?,
        override val cause: Throwable?
    ) : Failure(message, cause) {
        override fun toString(): String = "AsFailure($code, $message)"
    }

    val isSuccess: Boolean get() = value !is Failure
    val isFailure: Boolean get() = value is Failure

    /** The value on success, null on failure. */
    @Suppress("UNCHECKED_CAST")
    val data: T? get() = if (value is Failure) null else value as T?

    fun payload(): Any? = value

    fun outcome(): Any? = value

    fun getOrNull(): T? = data

    fun failureOrNull(): AsFailure? = value as? AsFailure

    fun exceptionOrNull(): Throwable? = (value as? Failure)?.let { it.cause ?: Exception(it.message) }

    /** The value; a failure is thrown as its exception ([exceptionOrNull]). */
    @Suppress("UNCHECKED_CAST")
    fun getOrThrow(): T {
        exceptionOrNull()?.let { throw it }
        return value as T
    }

    override fun toString(): String = if (value is Failure) value.toString() else "Success($value)"

    companion object Factory {
        @JvmStatic
        fun <T> success(value: T?): Result2<T> = Result2(value)

        @JvmStatic
        fun <T> failure(e: Throwable): Result2<T> = Result2(AsFailure(-1, e.message, e))

        @JvmStatic
        fun <T> failure(message: String?): Result2<T> = Result2(AsFailure(-1, message, null))

        @JvmStatic
        fun <T> failure(failure: Failure): Result2<T> =
            Result2(failure as? AsFailure ?: AsFailure(-1, failure.message, failure.cause))

        @JvmStatic
        fun <T> error(message: String?): Result2<T> = failure(message)

        @JvmStatic
        fun <T> fromThrowable(e: Throwable): Result2<T> = failure(e)
    }
}
