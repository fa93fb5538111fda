package hostapi;

/** A host service of the scan module (see host.HostServices): sends a question to the AI chat from the scan module. */
public interface AIChatService {
}
