/*
 * Holds the shared QcServices instance behind a Kotlin lazy value.
 */
package app.chat.model;

import kotlin.Lazy;
import kotlin.LazyKt;

import org.jetbrains.annotations.NotNull;

public final class ServiceHolder {
    /**
     * LazyKt.lazy with no mode argument is synchronized, so ServiceFactory runs at most once even
     * under concurrent first access, and the result is cached.
     */
    @NotNull
    private static final Lazy serviceLazy$delegate = LazyKt.lazy(new ServiceFactory());

    @NotNull
    public static final QcServices getService() {
        // The first call triggers the factory, and later calls return the same cached object cast
        // to QcServices.
        return (QcServices) serviceLazy$delegate.getValue();
    }
}
