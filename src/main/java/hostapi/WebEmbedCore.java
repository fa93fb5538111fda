package hostapi;

/** A host service of the scan module (see host.HostServices): the web core embedded in the scan module's pages. */
public interface WebEmbedCore {
}
