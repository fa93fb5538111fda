package com.talvovex.home.credit;

import com.alrivik.feature.quamera.photoviewer.h5.PhotoViewJsData;
import com.alrivik.feature.quamera.photoviewer.universalize.ui.ShareBtn;
import com.ucweb.share.inter.SharePlatform;

/**
 * Credits for sharing a creation from the photo viewers: once the user picked a platform, the
 * shared record is reported to CreditCenter as a credit event.
 */
public final class CreditShareHelper {

    public static final CreditShareHelper instance = new CreditShareHelper();

    /** The business type of a creation record, as the photo viewer's share button names it. */
    private static final String BUSINESS_TYPE_CREATE_RECORD = "create_record";

    private CreditShareHelper() {
    }

    /**
     * Reports the share of target (the share button's ShareInfo or the viewer's PhotoViewJsData) to
     * platform; any other target is not a creation and earns nothing.
     */
    public void share(Object target, SharePlatform platform) {
        CreditCenter.HomeCreditItem item;
        if (target instanceof ShareBtn.ShareInfo) {
            ShareBtn.ShareInfo info = (ShareBtn.ShareInfo) target;
            item = new CreditCenter.HomeCreditItem(info.getSource(), info.getSourceId(), info.getImageUrl(), null);
        } else if (target instanceof PhotoViewJsData) {
            PhotoViewJsData data = (PhotoViewJsData) target;
            item = new CreditCenter.HomeCreditItem(BUSINESS_TYPE_CREATE_RECORD, data.record_id, null, null);
        } else {
            return;
        }
        CreditCenter.INSTANCE.reportShareSuccess(item, platform);
    }
}
