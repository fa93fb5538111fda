/*
 * Release listener whose onRelease just calls ChatSession.onLoadNothing() and keeps no state of
 * its own.
 */
package com.alrivik.chat_native.contentview.data_model;

import com.bririlin.qc.api.QcSessionVModel;

public final class ChatSessionReleaseListener implements QcSessionVModel.ReleaseListener {
    @Override // com.bririlin.qc.api.QcSessionVModel.ReleaseListener
    public final void onRelease() {
        ChatSession.onLoadNothing();
    }
}
