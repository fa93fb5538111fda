package hostapi;

/** A host service of the scan module (see host.HostServices): the scan module's access to the app's asset (cloud file) pages. */
public interface AssetHelper {
}
