package appconfig;

/** The open-id type the account server expects; the same value as {@code openid.OpenIdConfig}. */
public final class AppIdentityConfig {

    private static final AppIdentityConfig INSTANCE = new AppIdentityConfig();

    private AppIdentityConfig() {
    }

    public static AppIdentityConfig getInstance() {
        return INSTANCE;
    }

    public String getIdType() {
        return openid.OpenIdConfig.getInstance().getIdType();
    }
}
