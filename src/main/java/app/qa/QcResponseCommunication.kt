/*
 * Carries three nullable Long values from a response; any may be absent.
 */
package app.qa

data class QcResponseCommunication(
    val resId: Long?,
    val disconnectionSignal: Long?,
    val isAsyncCard: Long?,
)
