/*
 * Clears the shared AiTrackCardHolder cache whenever the session view model reports a release, so
 * cached card state does not outlive it.
 */
package com.alrivik.chat_native.contentview.markdown.card.ui.aitrack.card;

import com.bririlin.qc.api.QcSessionVModel;

public final class AiTrackCardReleaseListener implements QcSessionVModel.ReleaseListener {
    @Override // com.bririlin.qc.api.QcSessionVModel.ReleaseListener
    public final void onRelease() {
        AiTrackCardHolder.clearCache();
    }
}
