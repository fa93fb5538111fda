package com.bririlin.browser.unet

/** Stand-in for the header list of the UNET network stack: names with their values, in order. */
class HttpHeaders {
    private val entries = mutableListOf<Pair<String, String>>()

    fun add(name: String, value: String) {
        entries.add(name to value)
    }

    /** All headers, in the order they were added. */
    fun all(): List<Pair<String, String>> = entries.toList()
}
