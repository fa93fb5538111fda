package com.alrivik.feature.externalcontinuation.model;

import androidx.annotation.Keep;

import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

/**
 * CMS config "cms_external_continuation_config" of the external file continuation page: the open
 * button texts (for APKs and per file type), the upload button texts and the toast shown after an
 * install.
 */
@Keep
public class ExternalContinuationCmsData extends BaseCMSBizData {

    public String openBtnApk;

    public List<OpenBtnTextData> openBtnTextList;

    public String toastBtnAfterInstall;

    public String toastAfterInstall;

    /** Upload button text when logged in. */
    public String uploadBtnLogin;

    /** Upload button text when logged out. */
    public String uploadBtnUnLogin;

    /** The open button text of one file type (matched against the type's description). */
    @Keep
    public static class OpenBtnTextData {
        public String fileType;
        public String text;
    }
}
