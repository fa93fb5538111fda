package gl;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Creates the OpenGL ES 2 context of the picture editor's GL view and tells its callback once
 * the context exists, so the editor's renderers are set up on the GL thread with a live context.
 */
public class GlRenderer implements GLSurfaceView.EGLContextFactory {
    private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;

    /** Told on the GL thread when the context has been created. */
    public interface GlRendererCallback {
        void onContextCreated(EGL10 egl, EGLDisplay display, EGLConfig config, EGLContext context);
    }

    private final GlRendererCallback callback;

    public GlRenderer(GlRendererCallback callback) {
        this.callback = callback;
    }

    @Override
    public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config) {
        int[] attribs = {EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE};
        EGLContext context = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, attribs);
        if (callback != null && context != null && context != EGL10.EGL_NO_CONTEXT) {
            callback.onContextCreated(egl, display, config, context);
        }
        return context;
    }

    @Override
    public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
        egl.eglDestroyContext(display, context);
    }
}
