package hostapi;

/** A host service of the scan module (see host.HostServices): opens mini games. */
public interface MiniGameHelper {
}
