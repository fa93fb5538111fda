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

    /**
     * Reads the operation resource {@code resCode} once: its first item, or a result without data
     * when CMS holds none for it.
     */
    public static CmsConfigResult load(String resCode) {
        com.uc.sdk.cms.data.CMSData<CmsConfigResult.OperationConfig> cmsData =
                new CmsConfigLoader<>(resCode, CmsConfigResult.OperationConfig.class).getData();
        return CmsConfigResult.firstOf(cmsData == null ? null : cmsData.getBizDataList());
    }
}
