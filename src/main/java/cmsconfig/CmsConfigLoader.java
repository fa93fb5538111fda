package cmsconfig;

/**
 * One CMS resource read as items of a type, as the export settings keep it: a
 * {@link ConfigRegistry} under the loader's name.
 *
 * @param <T> the type of the resource's items
 */
public class CmsConfigLoader<T> extends ConfigRegistry<T> {

    public CmsConfigLoader(String resCode, Class<T> type) {
        super(resCode, type);
    }

    /**
     * The form the chat CMS models use: {@code keepUpdated} asks for the resource's latest data.
     * The data is read from CMS on every call, so it is always the latest whatever the flag.
     */
    public CmsConfigLoader(String resCode, boolean keepUpdated, Class<T> type) {
        super(resCode, type);
    }
}
