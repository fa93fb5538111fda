package com.bririlin.kmp.base.net.ktorfit

/** The outcome of a request: its decoded [Success.data], or the [Error.error] that ended it. */
sealed class KtorfitResponse<out T> {

    data class Success<out T>(val data: T) : KtorfitResponse<T>()

    data class Error(val error: Throwable) : KtorfitResponse<Nothing>()

    companion object {
        fun <T> success(data: T): KtorfitResponse<T> = Success(data)

        fun error(error: Throwable): KtorfitResponse<Nothing> = Error(error)
    }
}
