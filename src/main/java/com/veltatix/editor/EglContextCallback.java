/*
 * Renderer callback that initializes the page's preview renderer once the GL context is created;
 * the EGL arguments themselves are not used.
 */
package com.veltatix.editor;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

import gl.GlRenderer;

class EglContextCallback implements GlRenderer.GlRendererCallback {
    final PictureEditorPage this$0;

    EglContextCallback(PictureEditorPage this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onContextCreated(EGL10 egl, EGLDisplay display, EGLConfig config, EGLContext context) {
        // If previewRenderer is still null when the context arrives, initialization is skipped and
        // nothing here retries it.
        if (this.this$0.previewRenderer != null) {
            this.this$0.previewRenderer.initialize();
        }
    }
}
