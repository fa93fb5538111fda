package hostapi;

/** A host service of the scan module (see host.HostServices): the scan module's paint (handwriting) remover. */
public interface PaintRemoverHelper {
}
