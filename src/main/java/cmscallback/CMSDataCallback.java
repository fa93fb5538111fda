package cmscallback;

import com.uc.sdk.cms.model.bean.CMSDataItem;

import java.util.List;

/** Told when the cached items of a resource code changed. */
public interface CMSDataCallback {

    void onDataChanged(String resCode, List<CMSDataItem> items);
}
