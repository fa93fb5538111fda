package com.alrivik.feature.study.main.certificate.model;

import com.alrivik.feature.study.main.testpaper.model.BaseImageInfo;

public class CertificateImageInfo extends BaseImageInfo {
    /**
     * Package-private, so classes in this package can set it without the setter.
     */
    CertificateModel detail;
    private String tag;

    public CertificateModel getDetail() {
        return detail;
    }

    public String getTag() {
        return tag;
    }

    public void setDetail(CertificateModel detail) {
        this.detail = detail;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
