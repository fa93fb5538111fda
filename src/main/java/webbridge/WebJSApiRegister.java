package webbridge;

/**
 * A host service of the scan module (see host.AppHost): registers the module's JS APIs with the
 * web pages that the host's WebBridge shows. It is the web side's counterpart of
 * hostapi.JSApiRegister, which host.HostServices hands out.
 */
public interface WebJSApiRegister {
}
