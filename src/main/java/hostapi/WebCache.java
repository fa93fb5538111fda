package hostapi;

/** A host service of the scan module (see host.HostServices): the scan module's cached web resources. */
public interface WebCache {
}
