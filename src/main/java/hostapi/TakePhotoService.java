package hostapi;

/** A host service of the scan module (see host.HostServices): picks or takes photos and files for the chat. */
public interface TakePhotoService {
}
