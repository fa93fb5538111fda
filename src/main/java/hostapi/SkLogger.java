package hostapi;

/** A host service of the scan module (see host.HostServices): the scan module's logger as the host gives it. */
public interface SkLogger {
}
