package com.alrivik.cms.monitor;

import com.uc.sdk.cms.data.BaseCMSBizData;

/**
 * The CMS receive test ("cms_quark_receive_test"), run by test builds: the data id of the test
 * item this install received last, which is tagged onto the stats.
 */
public class CmsTestModel {

    /** The test item; only its CMS ids matter. */
    public static class TestConfig extends BaseCMSBizData {
    }

    private volatile String dataId;

    public String getDataId() {
        return dataId;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }
}
