package skimpl;

import hostapi.FlutterHelper;

/**
 * The scan module's Flutter helper as the host hands it out (HostServices.getFlutter). The
 * interface asks for nothing yet; Flutter pages are opened by their own windows.
 */
public class FlutterImpl implements FlutterHelper {
}
