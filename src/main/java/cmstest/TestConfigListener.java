package cmstest;

import android.text.TextUtils;

import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.listener.DataConfigListener;
import com.alrivik.business.stat.StatContext;
import com.alrivik.cms.monitor.CmsTestModel;

import java.util.HashMap;

import params.ExtraParams;

/**
 * Follows the CMS receive test item ("cms_quark_receive_test"): when an item with another data id
 * arrives, the model keeps the new id and the stats are tagged with it, as at start-up.
 */
public class TestConfigListener implements DataConfigListener<CmsTestModel.TestConfig> {
    private static final String RES_CODE = "cms_quark_receive_test";

    private final CmsTestModel model;

    public TestConfigListener(CmsTestModel model, CMSData<CmsTestModel.TestConfig> data) {
        this.model = model;
        if (data != null) {
            model.setDataId(data.getDataId());
        }
    }

    @Override
    public void onDataChanged(String resCode, CMSData<CmsTestModel.TestConfig> data, boolean fromCache) {
        if (data == null) {
            return;
        }
        String dataId = data.getDataId();
        if (TextUtils.isEmpty(dataId) || TextUtils.equals(dataId, model.getDataId())) {
            return;
        }
        model.setDataId(dataId);
        HashMap<String, String> receiveData = new HashMap<>();
        receiveData.put(RES_CODE, dataId);
        StatContext.putParams(receiveData);
        ExtraParams.add(receiveData);
    }
}
