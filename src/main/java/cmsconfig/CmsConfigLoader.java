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
}
