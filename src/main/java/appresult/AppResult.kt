package appresult

/** The outcome of an operation: the value it produced, or the error that stopped it. */
class AppResult<out T> private constructor(val value: T?, val error: Throwable?) {

    val isSuccess: Boolean get() = error == null

    companion object {
        @JvmStatic
        fun <T> success(value: T): AppResult<T> = AppResult(value, null)

        @JvmStatic
        fun <T> failure(error: Throwable): AppResult<T> = AppResult(null, error)
    }
}

/** The value of a success that holds one, else [default]. */
fun <T> AppResult<T>.getOrDefault(default: T): T {
    val v = value
    return if (isSuccess && v != null) v else default
}
