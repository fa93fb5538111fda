package cg;

import androidx.annotation.Nullable;

/**
 * One slot for the host of a module that adds its own controllers to the controller binder. The
 * controller registrar hands the binder to the host's register (setController) and later lets it
 * add its controllers (registerControllers); this register has no deferred phase.
 */
public final class ServiceHolder {

    public static final ServiceHolder INSTANCE = new ServiceHolder();

    /** The module host as the registrar sees it. */
    public interface Host {
        ControllerRegister getControllerRegister();
    }

    /** Adds the module's controllers to the binder it was given. */
    public interface ControllerRegister {
        /** Receives the binder (an AccountSwitchAction); anything else leaves the register unbound. */
        void setController(@Nullable Object controller);

        /** Registers the module's controllers with the binder given to setController. */
        void registerControllers();
    }

    @Nullable
    private volatile Host mHost;

    private ServiceHolder() {
    }

    /** Passing null clears the host. */
    public void setHost(@Nullable Host host) {
        mHost = host;
    }

    /** The host set last, or null before one is set. */
    @Nullable
    public Host getHost() {
        return mHost;
    }

    public boolean isHostAvailable() {
        return mHost != null;
    }
}
