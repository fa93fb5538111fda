package novelapi.base;

import novelapi.DownloadApi;

/**
 * Base of the host's download implementation: the host extends it and gives each member of
 * {@link DownloadApi} its own handling.
 */
public abstract class BaseDownloadApi implements DownloadApi {
}
