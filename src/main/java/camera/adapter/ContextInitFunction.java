/*
 * Async step that getProviderFuture runs after the config future; it ignores its input and returns
 * CameraXProvider.getInstance for the stored context.
 */
package camera.adapter;

import android.content.Context;

import app.async.AsyncFunction;
import camera.xprovider.CameraXProvider;

import com.google.common.util.concurrent.ListenableFuture;

public final class ContextInitFunction implements AsyncFunction {
    public final Context context;

    public ContextInitFunction(Context context) {
        this.context = context;
    }

    @Override // app.async.AsyncFunction
    public final ListenableFuture apply(Object obj) {
        // Any non-null input throws ClassCastException here, since Void has no instances.
        Void ignored = (Void) obj;
        return CameraXProvider.getInstance(this.context);
    }
}
