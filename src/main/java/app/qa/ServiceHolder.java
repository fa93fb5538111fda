/*
 * Holds the QuarkServices instance. It is created on the first getService call through Kotlin lazy
 * with ServiceSupplier and reused after that.
 */
package app.qa;

import kotlin.Lazy;
import kotlin.LazyKt;

import org.jetbrains.annotations.NotNull;

public final class ServiceHolder {

    @NotNull
    private static final Lazy<QuarkServices> serviceLazy = LazyKt.lazy(new ServiceSupplier());

    @NotNull
    public static final QuarkServices getService() {
        return serviceLazy.getValue();
    }
}
