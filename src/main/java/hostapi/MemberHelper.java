package hostapi;

/** A host service of the scan module (see host.HostServices): the membership (paid plan) state as the scan module sees it. */
public interface MemberHelper {
}
