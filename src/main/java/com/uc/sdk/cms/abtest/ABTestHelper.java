package com.uc.sdk.cms.abtest;

import com.uc.sdk.cms.core.CMSDataCacheManager;
import com.uc.sdk.cms.model.bean.CMSDataItem;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The A/B test buckets this client is in, read from the CMS data it holds: every item that is
 * part of a test carries its test id and the id of the data variant given to this client. Both
 * lists are comma separated ("" when the client is in no test) and are read again by initABTest.
 */
public final class ABTestHelper {
    private static final ABTestHelper INSTANCE = new ABTestHelper();

    private volatile String testIds = "";
    private volatile String dataIds = "";

    private ABTestHelper() {
    }

    public static ABTestHelper getInstance() {
        return INSTANCE;
    }

    /** Collects the test and data ids of the CMS items now held. */
    public void initABTest() {
        Set<String> tests = new LinkedHashSet<>();
        Set<String> datas = new LinkedHashSet<>();
        Map<String, List<CMSDataItem>> cache = CMSDataCacheManager.getInstance().getCacheCopy();
        if (cache != null) {
            for (List<CMSDataItem> items : cache.values()) {
                if (items == null) {
                    continue;
                }
                for (CMSDataItem item : items) {
                    if (item == null || item.testId == null || item.testId.isEmpty()) {
                        continue;
                    }
                    tests.add(item.testId);
                    String dataId = item.testDataId != null && !item.testDataId.isEmpty() ? item.testDataId : item.dataId;
                    if (dataId != null && !dataId.isEmpty()) {
                        datas.add(dataId);
                    }
                }
            }
        }
        testIds = android.text.TextUtils.join(",", tests);
        dataIds = android.text.TextUtils.join(",", datas);
    }

    public String getTestIds() {
        return testIds;
    }

    public String getDataIds() {
        return dataIds;
    }
}
