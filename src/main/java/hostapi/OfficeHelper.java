package hostapi;

/** A host service of the scan module (see host.HostServices): opens office documents. */
public interface OfficeHelper {
}
