package hostapi;

/** A host service of the scan module (see host.HostServices): the scan module's PDF export and viewing. */
public interface PdfHelper {
}
