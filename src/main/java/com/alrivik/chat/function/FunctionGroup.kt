package com.alrivik.chat.function

/**
 * The functions a function request offers for one picture, in the order the response lists them.
 */
class FunctionGroup(val items: List<FunctionItem>) {
    /** The same list under the name the log lines read it by. */
    val functions: List<FunctionItem> get() = items
}
