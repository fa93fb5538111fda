package hostapi;

import arbridge.ArOpenHandler;

/** The scan module's handler that opens its camera window (see host.HostServices). */
public interface OpenHandler extends ArOpenHandler {
}
