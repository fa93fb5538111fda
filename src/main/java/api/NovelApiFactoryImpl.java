package api;

/**
 * The novel reader's {@link NovelApiFactory}; {@link #create()} gives a new one each call.
 */
public class NovelApiFactoryImpl implements NovelApiFactory {

    public static NovelApiFactory create() {
        return new NovelApiFactoryImpl();
    }
}
