package hostapi;

/** A host service of the scan module (see host.HostServices): the 3D photo feature. */
public interface P3DHelper {
}
