package com.bririlin.browser.unet

/** Stand-in for the description of a request to be signed by the UNET security module. */
data class SignRequestData(
    val url: String,
    val method: String,
    val headers: HttpHeaders,
    val body: Any?
)
