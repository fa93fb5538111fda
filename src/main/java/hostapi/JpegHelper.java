package hostapi;

/** A host service of the scan module (see host.HostServices): the scan module's JPEG encoding and decoding. */
public interface JpegHelper {
}
