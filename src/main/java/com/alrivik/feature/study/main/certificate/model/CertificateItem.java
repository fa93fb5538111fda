/*
 * Holds a certificate entry's code, title and CertificateParams through getter/setter pairs.
 */
package com.alrivik.feature.study.main.certificate.model;

public class CertificateItem {
    /**
     * Each pair uses a field named for another: code is stored in params, title in code, and
     * params in title.
     */
    String params;
    String code;
    CertificateParams title;

    public CertificateItem() {
    }

    public CertificateParams getParams() {
        return title;
    }

    public String getCode() {
        return params;
    }

    public String getTitle() {
        return code;
    }

    public void setParams(CertificateParams params) {
        this.title = params;
    }

    public void setCode(String code) {
        this.params = code;
    }

    public void setTitle(String title) {
        this.code = title;
    }

    public CertificateItem(int i) {
    }
}
