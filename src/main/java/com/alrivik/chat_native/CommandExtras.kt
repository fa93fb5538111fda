/*
 * Pairs a changeable, optional label with an extras string map that starts empty.
 */
package com.alrivik.chat_native

class CommandExtras(label: String? = null) {
    var label: String? = label
    val extras = mutableMapOf<String, String>()
}
