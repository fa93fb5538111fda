package hostapi;

/** A host service of the scan module (see host.HostServices): the start-up of the scan module. */
public interface StartupHelper {
}
