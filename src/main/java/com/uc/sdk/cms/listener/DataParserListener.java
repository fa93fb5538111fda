package com.uc.sdk.cms.listener;

/** The parsing stage of an update response. */
public interface DataParserListener {
    void onParserStart();

    void onParserFinished(int statusCode, String errorMessage);
}
