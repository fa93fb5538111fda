/*
 * Holds a detail activity so that it can be passed where the data adapter expects its callback
 * type.
 */
package app.cms.detail;

import com.alrivik.cms.test.CMSDataDetailActivity;
import com.alrivik.cms.test.CmsDataAdapter;

public final class CmsDetailActivityBridge implements CmsDataAdapter.Callback {
    public final CMSDataDetailActivity activity;

    public CmsDetailActivityBridge(CMSDataDetailActivity activity) {
        this.activity = activity;
    }
}
