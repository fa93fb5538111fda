/*
 * Connects the native layer renderer to PosePhotoEditWindow. When the render layer is ready it
 * creates an IdPhotoRenderer and stores it on the window, then queues PosePhotoClearBackgroundTask
 * on the layer view. On destroy it releases that renderer and clears the window's reference to it.
 */
package com.alrivik.feature.study.main.posephoto.edit;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.quaramera.biz.idphoto.IdPhotoRenderer;
import com.bririlin.quaramera.jni.QuarameraLayerRender;

import render.ErrorHandler;

public class PosePhotoRenderListener implements ErrorHandler.ActivityItemCreator {
    private static transient ISurgeon $surgeonFlag;

    final PosePhotoEditWindow window;

    PosePhotoRenderListener(PosePhotoEditWindow posePhotoEditWindow) {
        this.window = posePhotoEditWindow;
    }

    @Override
    public void onRenderReady(int width, int height, QuarameraLayerRender render) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, width, height, render});
            return;
        }
        // The renderer takes the window's context, the native render object and the layer view's
        // executor; width and height are not passed on.
        PosePhotoEditWindow.setRenderer(this.window, new IdPhotoRenderer(this.window.getContext(), render, PosePhotoEditWindow.getLayerView(this.window).getExecutor()));
        // post queues the background change on the layer view's message queue, so it runs later on
        // that view's thread, after this callback returns.
        PosePhotoEditWindow.getLayerView(this.window).post(new PosePhotoClearBackgroundTask(this));
    }

    @Override
    public void onLayerSizeChanged(int width, int height) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            // Without a dispatcher a size change does nothing.
            surgeon.surgeon$dispatch("2", new Object[]{this, width, height});
        }
    }

    @Override
    public void onDestroy() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this});
            return;
        }
        // The null check and reset make a second onDestroy, or one before onRenderReady, do
        // nothing.
        if (PosePhotoEditWindow.getRenderer(this.window) != null) {
            PosePhotoEditWindow.getRenderer(this.window).release();
            PosePhotoEditWindow.setRenderer(this.window, null);
        }
    }
}
