/*
 * Marks whether a list change needs a full or time-only rebind.
 */
package app.recentfiles

sealed class RefreshPayload {
    data object FullRefresh : RefreshPayload()
    data object TimeRefresh : RefreshPayload()
}
