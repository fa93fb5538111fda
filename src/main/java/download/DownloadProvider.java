package download;

/**
 * The download service handed to the offline package (pars) engine for fetching its bundles; it
 * downloads through {@link DownloadManagerImpl}.
 */
public final class DownloadProvider extends DownloadManagerImpl {

    private DownloadProvider() {
    }

    public static DownloadProvider create() {
        return new DownloadProvider();
    }
}
