/*
 * Names the refresh that a changed recent-file row needs in the adapter.
 */
package app.recentfile

sealed class RecentRefreshPayload {
    data object TimeRefresh : RecentRefreshPayload()
    data object ProgressRefresh : RecentRefreshPayload()
    data object FullRefresh : RecentRefreshPayload()
}
