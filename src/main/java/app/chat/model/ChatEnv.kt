/*
 * Wraps one environment string; its text form reads QcEnv(value=...).
 */
package app.chat.model

data class ChatEnv(
    val value: String
) {
    override fun toString(): String = "QcEnv(value=$value)"
}
