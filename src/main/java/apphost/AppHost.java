package apphost;

/**
 * The host of the embedded cloud-drive module: the module's services are published here once the
 * module has started, and read by the app. Until then {@link #getService()} is null.
 */
public final class AppHost {

    /** What the started module offers. */
    public interface Service {
        /** The url helper; null when the module offers none. */
        CDHelper getCDHelper();

        /** The module's start-up object; non-null once it has started. */
        Object getStartup();
    }

    /** Cloud-drive url helpers of the module. */
    public interface CDHelper {
        /** The url with its cloud-drive encoding undone. */
        String decodeUrl(String url);

        /** A value the module keeps under the key. */
        String getValue(String key);

        /** Whether the module handles the url. */
        boolean isSupported(String url);
    }

    public static final AppHost INSTANCE = new AppHost();

    private volatile Service service;

    private AppHost() {
    }

    public Service getService() {
        return service;
    }

    /** Called by the module when it has started (or with null when it stops). */
    public void setService(Service service) {
        this.service = service;
    }
}
