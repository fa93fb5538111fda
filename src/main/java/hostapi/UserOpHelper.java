package hostapi;

/** A host service of the scan module (see host.HostServices): user operations of the account pages (such as keeping a login). */
public interface UserOpHelper {
}
