package com.alrivik.feature.personal.login.model;

import androidx.annotation.Keep;

/**
 * CMS config of the guide dialog shown when binding a mobile number failed: its title and message,
 * and the texts and pages of its left (no) and right (yes) buttons.
 */
@Keep
public class BindMobileFailureGuideCmsData {

    public String title;
    public String message;
    public String leftTitle;
    public String leftUrl;
    public String rightTitle;
    public String rightUrl;
}
