package hostapi;

/** A host service of the scan module (see host.HostServices): imports documents from WeChat into the chat. */
public interface ChatDocWeChatService {
}
