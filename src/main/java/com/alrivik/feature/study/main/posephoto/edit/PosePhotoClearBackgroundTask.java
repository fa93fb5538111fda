/*
 * Runnable that PosePhotoRenderListener posts to the layer view once a renderer exists; when run,
 * it reaches the layer view through the listener's window and sets that view's background to
 * transparent.
 */
package com.alrivik.feature.study.main.posephoto.edit;

import android.graphics.Color;

public final class PosePhotoClearBackgroundTask implements Runnable {
    public final PosePhotoRenderListener owner;

    public PosePhotoClearBackgroundTask(PosePhotoRenderListener posePhotoRenderListener) {
        this.owner = posePhotoRenderListener;
    }

    @Override // java.lang.Runnable
    public final void run() {
        PosePhotoEditWindow.getLayerView(this.owner.window).setBackgroundColor(Color.TRANSPARENT);
    }
}
