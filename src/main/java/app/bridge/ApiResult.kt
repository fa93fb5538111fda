package app.bridge

/**
 * The result of an account call: a code (0 is success) and its message.
 */
class ApiResult(private val code: Int, val msg: String?) {
    fun getCode(): Int = code

    val isSuccess: Boolean
        get() = code == 0

    override fun toString(): String = "ApiResult(code=$code, msg=$msg)"
}
