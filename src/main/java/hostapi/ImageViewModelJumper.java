package hostapi;

/** A host service of the scan module (see host.HostServices): opens the image viewer. */
public interface ImageViewModelJumper {
}
