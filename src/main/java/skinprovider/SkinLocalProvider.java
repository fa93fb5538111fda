package skinprovider;

import com.uc.application.novel.community.CommunitySkinProvider;

/**
 * Holds the skin provider of the community pages, installed once at start-up
 * (NovelFrameworkInit.initTemplates); null before.
 */
public final class SkinLocalProvider {

    private static volatile CommunitySkinProvider provider;

    private SkinLocalProvider() {
    }

    public static void setProvider(CommunitySkinProvider skinProvider) {
        provider = skinProvider;
    }

    public static CommunitySkinProvider getProvider() {
        return provider;
    }
}
