package hostapi;

/** A host service of the scan module (see host.HostServices): the scan module's configuration as the host gives it. */
public interface SkConfig {
}
