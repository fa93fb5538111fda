package com.bririlin.novelsdk.kmp.bookShelf.privacyspace.net

import com.bririlin.novelsdk.kmp.net.ApiResult

/** Receives the answer to a privacy space status query. */
fun interface PrivacySpaceStatusCallback<T> {
    fun onResult(result: ApiResult<T>)
}
