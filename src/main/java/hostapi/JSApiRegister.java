package hostapi;

/** A host service of the scan module (see host.HostServices): registers the scan module's JS APIs with the web pages. */
public interface JSApiRegister {
}
