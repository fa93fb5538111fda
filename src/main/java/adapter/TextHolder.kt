/*
 * Mutable text wrapper that starts as an empty string.
 */
package adapter

class TextHolder {
    var text: String = ""
        set

}
