package hostapi;

/** A host service of the scan module (see host.HostServices): the start-up stats of the chat that the scan module marks. */
public interface ChatStartupStatHelper {
}
