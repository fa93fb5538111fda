package cmscallback;

import com.uc.sdk.cms.model.bean.CMSDataItem;

import java.util.List;

/**
 * Receives the items of one resource code whose resources are ready after a batch of work (a
 * copy from the bundled assets or a download of their packs).
 */
public interface CMSBatchCallback {

    void onResult(String resCode, List<CMSDataItem> items);
}
