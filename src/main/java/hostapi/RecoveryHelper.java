package hostapi;

/** A host service of the scan module (see host.HostServices): restores the scan module's unfinished work. */
public interface RecoveryHelper {
}
