package hostapi;

/** A host service of the scan module (see host.HostServices): registers the scan module's controllers (the app host form). */
public interface SkControllerRegister {
}
