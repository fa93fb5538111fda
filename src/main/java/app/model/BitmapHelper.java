package app.model;

/** The scan module's bitmap helper as the host hands it out (see host.HostServices). */
public interface BitmapHelper {
}
