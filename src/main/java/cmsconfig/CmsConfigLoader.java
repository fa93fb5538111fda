package cmsconfig;

/**
 * One CMS resource read as items of a type, as the export settings keep it: a
 * {@link ConfigRegistry} under the loader's name.
 *
 * @param <T> the type of the resource's items
 */
public class CmsConfigLoader<T> extends ConfigRegistry<T> {

    private final Class<T> itemType;

    public CmsConfigLoader(String resCode, Class<T> type) {
        super(resCode, type);
        this.itemType = type;
    }

    /**
     * The form the chat CMS models use: {@code keepUpdated} asks for the resource's latest data.
     * The data is read from CMS on every call, so it is always the latest whatever the flag.
     */
    public CmsConfigLoader(String resCode, boolean keepUpdated, Class<T> type) {
        super(resCode, type);
        this.itemType = type;
    }

    /** The resource's current data with its image pack (where it is saved, or whether it is bundled); null when CMS has none. */
    public com.uc.sdk.cms.data.CMSMultiData<T> getMultiData() {
        return com.uc.sdk.cms.CMSService.getInstance().getMultiDataConfig(getResCode(), itemType);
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
