package cloudplayimpl

import video.cloud.Refreshable

/**
 * The host's [Refreshable] for the cloud player. The host keeps no cloud play list of its own, so
 * a refresh has nothing to reload.
 */
class RefreshableImpl : Refreshable {

    override fun refresh() {
    }
}
