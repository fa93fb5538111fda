package skimpl;

import hostapi.DeeplinkRegister;

/**
 * The scan module's deeplink register as the host hands it out (HostServices.getDeeplinkRegister).
 * The interface asks for nothing yet; the routers register their handlers themselves.
 */
public class DeeplinkRegisterImpl implements DeeplinkRegister {
}
