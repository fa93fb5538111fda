package app.builtins;

import kotlin.jvm.functions.Function0;
import kotlin.reflect.jvm.internal.impl.descriptors.z_2;

public final class PackageInfoSupplier implements Function0 {
    public final z_2 $module;

    public PackageInfoSupplier(z_2 module) {
        this.$module = module;
    }

    /**
     * Calls F with WelleVex2WidgetManager.PACKAGE_NAME on the held module, then l, on every invoke.
     */
    public final Object invoke() {
        return $module.F(WelleVex2WidgetManager.PACKAGE_NAME).l();
    }
}
