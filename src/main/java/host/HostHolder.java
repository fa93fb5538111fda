/*
 * Process-wide holder for the AppHost, reachable as instance or INSTANCE, which are the same
 * object. The host field is static, so every HostHolder shares it. It stays null, and
 * isHostAvailable stays false, until setHost gives a non-null host.
 */
package host;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class HostHolder {
    @NotNull
    public static final HostHolder instance = new HostHolder();
    /** The same holder under the name the Java callers read. */
    @NotNull
    public static final HostHolder INSTANCE = instance;
    @Nullable
    private static AppHost host;

    public final void setHost(@Nullable AppHost appHost) {
        host = appHost;
    }

    @Nullable
    public final AppHost getHost() {
        return host;
    }

    public final boolean isHostAvailable() {
        return host != null;
    }
}
