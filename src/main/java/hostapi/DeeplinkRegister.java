package hostapi;

/** A host service of the scan module (see host.HostServices): registers the scan module's deep link handlers. */
public interface DeeplinkRegister {
}
