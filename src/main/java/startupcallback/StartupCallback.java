package startupcallback;

/**
 * The scan module's startup callback, as the host registers it with ServiceLocator at start-up
 * (InitRegisterSKServicesTask); its callers use no member of it yet.
 */
public interface StartupCallback {
}
