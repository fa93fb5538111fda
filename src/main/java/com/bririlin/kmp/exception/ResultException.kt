package com.bririlin.kmp.exception

/** A failed result: the HTTP or business [code] and its message. */
class ResultException(val code: Int, message: String?) : Exception(message)
