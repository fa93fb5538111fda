package com.bririlin.novelsdk.kmp.bookShelf.privacyspace.net

import com.bririlin.novelsdk.kmp.net.ApiResult

/** Receives the answer to one privacy space request (password check, set or reset). */
fun interface PrivacySpaceNetCallback<T> {
    fun onResult(result: ApiResult<T>)
}
