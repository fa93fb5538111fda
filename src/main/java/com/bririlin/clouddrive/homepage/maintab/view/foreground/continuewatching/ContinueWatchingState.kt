/*
 * Models the continue-watching card as one of three states: nothing to show, one item, or a
 * failure.
 */
package com.bririlin.clouddrive.homepage.maintab.view.foreground.continuewatching

internal sealed interface ContinueWatchingState {
    data object Empty : ContinueWatchingState

    data class Available(val item: HomeVideoContinueWatchingItem) : ContinueWatchingState

    data object Failed : ContinueWatchingState
}
