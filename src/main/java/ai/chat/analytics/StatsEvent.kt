/*
 * Declares a sealed event hierarchy whose only shown case is the singleton Default.
 */
package ai.chat.analytics

sealed class StatsEvent {
    object Default : StatsEvent()
}
