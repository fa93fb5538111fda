package com.alrivik.feature.personal.login.model;

import androidx.annotation.Keep;

import java.util.List;

/**
 * CMS config of the login dialog for one login source: its title and subtitle, the guide
 * animation or image (day and night), the one-tap login text, the third-party entrances to offer
 * and the business agreements to show.
 */
@Keep
public class LoginConfigCmsData {

    public String title;
    public String subtitle;
    /** Kind of guide shown above the form: animation JSON or image. */
    public int guideType;
    public String guideJsonStr;
    public String guideNightJsonStr;
    public String guideImagePath;
    public String guideNightImagePath;
    public String authLoginText;
    public List<ThirdEntrance> thirdEntranceList;
    public List<BusinessAgreement> businessAgreementList;

    /** A third-party login entrance, by its identifier. */
    @Keep
    public static class ThirdEntrance {
        public String identifier;
    }

    /** A business agreement the user accepts by logging in: its text and where it opens. */
    @Keep
    public static class BusinessAgreement {
        public String text;
        public String link;
    }
}
