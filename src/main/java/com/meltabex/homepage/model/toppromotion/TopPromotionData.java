/*
 * Top-promotion payload: fastjson fills image and deeplink. mImagePath is set separately, and each
 * method defers to $surgeonFlag.surgeon$dispatch when InstrumentAPI.support reports its key.
 */
package com.meltabex.homepage.model.toppromotion;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.sdk.cms.data.BaseCMSBizData;

public class TopPromotionData extends BaseCMSBizData {
    private transient static ISurgeon $surgeonFlag;
    @JSONField(name = "image")
    public String image;

    @JSONField(name = "deeplink")
    public String deeplink;

    private String mImagePath;

    public String getDeeplink() {
        if (InstrumentAPI.support($surgeonFlag, "3")) {
            return (String) $surgeonFlag.surgeon$dispatch("3", new Object[]{this});
        }
        return this.deeplink;
    }

    public String getImagePath() {
        if (InstrumentAPI.support($surgeonFlag, "2")) {
            return (String) $surgeonFlag.surgeon$dispatch("2", new Object[]{this});
        }
        return this.mImagePath;
    }

    public void setImagePath(String imagePath) {
        if (InstrumentAPI.support($surgeonFlag, "1")) {
            $surgeonFlag.surgeon$dispatch("1", new Object[]{this, imagePath});
            return;
        }
        this.mImagePath = imagePath;
    }
}
