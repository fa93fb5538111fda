package appconfig;

/** The app key registered for the gateway and security services; the one in {@link app.mtop.AppConfig}. */
public final class AppKeys {

    public static final String APP_KEY = app.mtop.AppConfig.APP_KEY;

    private AppKeys() {
    }
}
