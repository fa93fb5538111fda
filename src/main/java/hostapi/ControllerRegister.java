package hostapi;

/** A host service of the scan module (see host.HostServices): registers the scan module's window controllers with the app. */
public interface ControllerRegister {
}
