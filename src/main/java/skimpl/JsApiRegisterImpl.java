package skimpl;

import hostapi.JSApiRegister;

/**
 * The scan module's JS API register as the host hands it out (HostServices.getJSApiRegister). The
 * interface asks for nothing yet; the module's JS APIs are registered by their own handlers.
 */
public class JsApiRegisterImpl implements JSApiRegister {
}
