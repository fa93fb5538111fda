/*
 * Keeps one shared PanelFlag, created with false, and passes that same instance to
 * NewVideoMorePanel.onPanelStatusChanged for each bound holder's panel. getSharedState returns the
 * same instance.
 */
package morepanel

import com.alrivik.feature.player.ui.newpanel.NewVideoMorePanel
import com.alrivik.feature.player.ui.newpanel.NewVideoMorePanelHolder

object MorePanelBridge {
    private val sharedState = PanelFlag(false)

    fun bindObserver(observer: NewVideoMorePanelHolder) {
        NewVideoMorePanel.onPanelStatusChanged(observer.panel, sharedState)
    }

    fun getSharedState(): PanelFlag = sharedState
}
