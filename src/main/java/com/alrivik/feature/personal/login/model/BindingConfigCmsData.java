package com.alrivik.feature.personal.login.model;

import androidx.annotation.Keep;

import java.util.List;

/**
 * CMS config of the mobile binding dialog for one business: the business it applies to
 * ("after_login" is the fallback entry), its title, subtitle and icon name in the image pack,
 * and the business agreements to show.
 */
@Keep
public class BindingConfigCmsData {

    public String webBusiness;
    public String title;
    public String subtitle;
    public String icon;
    public List<BusinessAgreement> businessAgreementList;

    /** A business agreement the user accepts by binding: its text and where it opens. */
    @Keep
    public static class BusinessAgreement {
        public String text;
        public String link;
    }
}
