package com.meltabex.homepage.view.main.guide.loginstyle;

/**
 * The login card of the home page guide: plain login buttons, or the one-tap row that shows the
 * masked phone number of the SIM and the operator that authenticates it.
 */
public interface ISKHomeLoginView {

    /** Which of the two card layouts is shown. */
    enum Style {
        /** The plain login buttons (no phone number could be read). */
        NORMAL,
        /** One-tap login with the masked phone number. */
        PHONE_NUMBER
    }

    void setPresenter(AddMorePageData presenter);

    void setViewType(Style style);

    void setMaskPhoneNum(String maskPhoneNum);

    void setPhoneServiceName(String serviceName);
}
