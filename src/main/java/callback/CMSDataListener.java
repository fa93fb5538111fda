package callback;

import com.uc.sdk.cms.model.bean.CMSDataItem;

import java.util.List;

/**
 * Told by the CMS data model when an answer from the server changed the data: a resource code got
 * new items, or resource codes no longer have data.
 */
public interface CMSDataListener {

    void onDataUpdated(String resCode, List<CMSDataItem> items);

    void onResCodesRemoved(List<String> resCodes);
}
