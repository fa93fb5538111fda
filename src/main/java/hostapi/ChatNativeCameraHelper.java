package hostapi;

/** A host service of the scan module (see host.HostServices): opens the native camera from the chat. */
public interface ChatNativeCameraHelper {
}
