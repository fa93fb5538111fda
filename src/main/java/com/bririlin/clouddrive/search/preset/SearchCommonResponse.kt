/*
 * A generic result holder with a success flag, numeric code, message and optional payload of type
 * T.
 */
package com.bririlin.clouddrive.search.preset

data class SearchCommonResponse<T>(
    var isSuccess: Boolean = false,
    var code: Int = 0,
    var message: String = "",
    var data: T? = null
)
