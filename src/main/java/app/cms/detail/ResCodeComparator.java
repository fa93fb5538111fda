/*
 * Orders CMS data item details by resCode, using String natural ordering, for sorting lists of
 * them.
 */
package app.cms.detail;

import com.uc.sdk.cms.model.bean.CMSDataItemDetail;
import com.alrivik.cms.test.CMSDataDetailActivity;

import java.util.Comparator;

public final class ResCodeComparator implements Comparator {
    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        int i = CMSDataDetailActivity.CLASS_INIT_MARKER;
        // Both arguments must be item details, and a null resCode on either side throws.
        return ((CMSDataItemDetail) obj).resCode.compareTo(((CMSDataItemDetail) obj2).resCode);
    }
}
