package cmsconfig;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;

/**
 * One CMS resource, read as items of a type: the resource code and the item class, and the data
 * CMS has for it now (null when CMS has none).
 *
 * @param <T> the type of the resource's items
 */
public class ConfigRegistry<T> {

    private final String resCode;
    private final Class<T> type;

    public ConfigRegistry(String resCode, Class<T> type) {
        this.resCode = resCode;
        this.type = type;
    }

    public String getResCode() {
        return resCode;
    }

    /** The resource's current data; null when CMS has none. */
    public CMSData<T> getData() {
        return CMSService.getInstance().getDataConfig(resCode, type);
    }

    public CMSData<T> getCMSData() {
        return getData();
    }

    public CMSData<T> getCmsData() {
        return getData();
    }
}
