package hostapi;

/** A host service of the scan module (see host.HostServices): the visual question answering (ask about a picture) of the scan module. */
public interface AiVqaHelper {
}
