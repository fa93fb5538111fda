/*
 * Receives the outcome of a DAI compute run and either reports an error or hands the output to the
 * view parser.
 */
package wama;

import android.content.Context;

import com.taobao.android.wama.WAMAError;
import com.tmall.android.dai.DAIError;

import java.util.Map;

final class ComputeCallback implements com.tmall.android.dai.a_2 {
    final WamaCallback callback;
    final Context      context;
    final String scene;

    ComputeCallback(WamaCallback callback, Context context, String scene) {
        this.callback = callback;
        this.context = context;
        this.scene = scene;
    }

    @Override
    public void a(DAIError daiError) {
        if (this.callback != null) {
            this.callback.onError(new WAMAError(2, daiError != null ? daiError.toString() : "", daiError != null ? daiError.getCause() : null));
        }

    }

    @Override
    public void b(final Object... objects) {
        if (this.callback != null) {
            // Only a Map in the first argument is read. A missing key makes String.valueOf yield
            // the text null for the path and type. A missing or empty zima_ut map ends in error
            // code 3 instead of parsing.
            final Map container = objects != null && objects.length > 0 && objects[0] instanceof Map ? (Map) objects[0] : null;
            Map rs = container != null ? (Map) container.get("zima_ut") : null;
            String cp = container != null ? String.valueOf(container.get("view_bundle_path")) : null;
            final String ct = container != null ? String.valueOf(container.get("view_bundle_type")) : null;
            if (rs != null && !rs.isEmpty()) {
                WamaEngine.getViewParser().a(this.context, this.scene, ct, cp, new ViewParseCallback(this, rs, container));
            } else {
                this.callback.onError(new WAMAError(3));
            }
        }

    }
}
