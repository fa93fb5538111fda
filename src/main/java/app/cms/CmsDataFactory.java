/*
 * Creates the empty business object that CmsDataCache.load fills for each stored item.
 */
package app.cms;

import com.alrivik.services.cms.data.AbsCMSData;

public interface CmsDataFactory<T extends AbsCMSData> {
    public T create();
}
