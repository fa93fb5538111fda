package com.alrivik.feature.urlsecurity.model;

/**
 * The security scan result of a url: the verdict ({@link #result}) and its finer reason
 * ({@link #subResult}), how a risk is shown ({@link #displayType}; 7 is the warning dialog), whether
 * the result is reported ({@link #sendOdps}), the command and business it came with, and the page
 * to go to instead of a blocked one ({@link #redirectUrl}).
 */
public class UrlScanInfo {
    public int result;
    public int subResult;
    public int displayType;
    public boolean sendOdps;
    public int commandType;
    public String businessId;
    public String redirectUrl;
}
