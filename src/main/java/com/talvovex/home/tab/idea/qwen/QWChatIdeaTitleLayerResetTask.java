/*
 * Runnable that, when run, turns tab selection off on its owner through the owner class's static
 * setter, but only while the owner's placeholder is GONE.
 */
package com.talvovex.home.tab.idea.qwen;

import android.view.View;

public final class QWChatIdeaTitleLayerResetTask implements Runnable {
    private final QWChatIdeaTitleLayer owner;

    public QWChatIdeaTitleLayerResetTask(QWChatIdeaTitleLayer owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if(owner.getPlaceholder().getVisibility()==View.GONE){
            QWChatIdeaTitleLayer.setTabSelectEnabled(owner, false);
        }
    }
}
