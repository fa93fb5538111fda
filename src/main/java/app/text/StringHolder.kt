/*
 * Mutable holder for one string value that callers read and replace.
 */
package app.text

class StringHolder {
    var text: String = ""
}
