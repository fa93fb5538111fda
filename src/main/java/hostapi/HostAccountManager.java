package hostapi;

/** A host service of the scan module (see host.HostServices): the account (login) as the scan module sees it. */
public interface HostAccountManager {
}
