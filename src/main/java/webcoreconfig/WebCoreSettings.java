package webcoreconfig;

/**
 * Web core settings read at startup: whether the compressed web core is unpacked in the
 * background right after launch. The tree names no remote switch for it, so the value stays at
 * its default, off.
 */
public final class WebCoreSettings {

    private static final WebCoreSettings INSTANCE = new WebCoreSettings();

    private final boolean extractEnabled = false;

    private WebCoreSettings() {
    }

    public static WebCoreSettings getInstance() {
        return INSTANCE;
    }

    public boolean isExtractEnabled() {
        return extractEnabled;
    }
}
