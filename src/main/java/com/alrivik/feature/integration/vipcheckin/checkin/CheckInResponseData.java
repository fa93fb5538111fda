package com.alrivik.feature.integration.vipcheckin.checkin;

import androidx.annotation.Keep;

/**
 * The answer of the membership check-in request: whether the benefit was granted and, when it was,
 * the page that lets the user try it.
 */
@Keep
public class CheckInResponseData {

    public Boolean success;

    public Data data;

    @Keep
    public static class Data {
        /** The page the "experience" button opens. */
        public String jumpUrl;
    }
}
