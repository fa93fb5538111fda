package skimpl;

import hostapi.Developer;

/**
 * The scan module's developer options as the host hands them out (HostServices.getDeveloper). The
 * interface asks for nothing yet; the options live in the developer settings.
 */
public class DeveloperImpl implements Developer {
}
