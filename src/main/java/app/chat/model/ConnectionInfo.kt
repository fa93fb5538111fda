/*
 * Holds three nullable Long values about a response; toString labels it QcResponseCommunication.
 */
package app.chat.model

data class ConnectionInfo(
    val resId: Long?,
    val disconnectionSignal: Long?,
    val isAsyncCard: Long?
) {
    override fun toString(): String =
        "QcResponseCommunication(resId=$resId, disconnectionSignal=$disconnectionSignal, isAsyncCard=$isAsyncCard)"
}
