/*
 * Click listener that opens the self chat through TorneVoManager for the target id captured at
 * construction, passing false, two nulls and the tag send.
 */
package com.alrivik.feature.clouddrive.tornevo;

import android.view.View;

public final class OpenSelfChatClickListener implements View.OnClickListener {
    public void onClick(View view) {
            TorneVoManager.openSelfChat(false, null, null, this.targetId, "send");
    }
    public final String targetId;

    public OpenSelfChatClickListener(String targetId) {
        this.targetId = targetId;
    }
}
