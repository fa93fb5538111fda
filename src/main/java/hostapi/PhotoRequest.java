package hostapi;

/** A host service of the scan module (see host.HostServices): takes photos for a caller. */
public interface PhotoRequest {
}
