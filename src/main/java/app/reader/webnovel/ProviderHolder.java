package app.reader.webnovel;

import provider.NovelDataProvider;

/**
 * Process-wide slot for one provider. It stays null until setProvider is called.
 */
public class ProviderHolder {
    private static NovelDataProvider provider;

    public static NovelDataProvider getProvider() {
        return provider;
    }

    public static void setProvider(NovelDataProvider newProvider) {
        provider = newProvider;
    }
}
