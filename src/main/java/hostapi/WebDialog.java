package hostapi;

/** A host service of the scan module (see host.HostServices): dialogs that web pages open. */
public interface WebDialog {
}
