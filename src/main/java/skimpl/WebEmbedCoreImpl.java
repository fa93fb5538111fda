package skimpl;

import hostapi.WebEmbedCore;

/**
 * The scan module's embedded web core as the host hands it out (HostServices.getWebEmbedCore). The
 * interface asks for nothing yet.
 */
public class WebEmbedCoreImpl implements WebEmbedCore {
}
