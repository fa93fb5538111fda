/*
 * Function that setConfig runs after shutdown; it calls configureCamera and always returns null.
 */
package camera.adapter;

import androidx.arch.core.util.Function;

public final class ConfigureCameraFunction implements Function {
    @Override // androidx.arch.core.util.Function
    public final Object apply(Object obj) {
        CameraXInitializer.configureCamera((Void) obj);
        return null;
    }
}
