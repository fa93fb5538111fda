package com.alrivik.feature.video.cloud.trial;

/**
 * The cloud config of the high-resolution trial of cloud-drive videos; filled from the config's
 * JSON, so the fields keep the config's names.
 */
public class CloudResolutionTrialData {

    /** The length of the trial, in seconds. */
    public int trailDur;
    /** The image of the guide at the end of the trial; a file name, then its path in the image pack. */
    public String endGuideImg;
    /** How long into the trial the end guide may show, in seconds. */
    public int endGuideLimit;
    /** For how many days the start tips are not shown again after showing. */
    public int startTipsForbidden;

    public CloudResolutionTrialData() {
    }
}
