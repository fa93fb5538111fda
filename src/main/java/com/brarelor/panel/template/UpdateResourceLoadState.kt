/*
 * Shows the given resource load state and reveals the inner content once loading succeeds; other
 * states leave its visibility unchanged.
 */
package com.brarelor.panel.template

import android.view.View
import com.brarelor.panel.resource.ResourceLoadState

suspend fun AbsFlatTemplatePanel.updateResourceLoadState(intent: TemplateAction.UpdateResourceLoadState) {
    resourceLoadView.showState(intent.state)
    if (intent.state == ResourceLoadState.SUCCESS) {
        innerContentLayout.visibility = View.VISIBLE
    }
}
