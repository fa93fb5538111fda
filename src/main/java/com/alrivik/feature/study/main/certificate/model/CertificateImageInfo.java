/*
 * Extends BaseImageInfo with three fields for one image: a CertificateModel detail, a tag and the
 * sta string. Each field has a plain getter and setter.
 */
package com.alrivik.feature.study.main.certificate.model;

import com.alrivik.feature.study.main.testpaper.model.BaseImageInfo;

public class CertificateImageInfo extends BaseImageInfo {
    /**
     * Package-private, so code in this package can assign it without calling setDetail.
     */
    CertificateModel detail;
    private String tag;
    /** The statistics string ("sta") the enhance algorithm returned for this image. */
    private String sta;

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

    public String getSta() {
        return sta;
    }

    public void setSta(String sta) {
        this.sta = sta;
    }
}
