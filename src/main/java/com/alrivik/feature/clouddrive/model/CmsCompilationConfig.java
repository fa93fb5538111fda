package com.alrivik.feature.clouddrive.model;

import androidx.annotation.Keep;

import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

/** The CMS config of the photo compilations: the platforms and the sources they are made for. */
@Keep
public class CmsCompilationConfig extends BaseCMSBizData {

    private List<String> platformList;

    private List<String> sourceList;

    public List<String> getPlatformList() {
        return platformList;
    }

    public void setPlatformList(List<String> platformList) {
        this.platformList = platformList;
    }

    public List<String> getSourceList() {
        return sourceList;
    }

    public void setSourceList(List<String> sourceList) {
        this.sourceList = sourceList;
    }
}
