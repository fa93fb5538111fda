package hostapi;

/** A host service of the scan module (see host.HostServices): opens the scan module's flutter pages. */
public interface FlutterHelper {
}
