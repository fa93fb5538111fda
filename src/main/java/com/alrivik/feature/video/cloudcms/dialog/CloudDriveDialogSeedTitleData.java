package com.alrivik.feature.video.cloudcms.dialog;

/**
 * The cloud config of the texts of the save-to-cloud dialog for seed (torrent) files; the "Now"
 * texts are used for instant shares. Used only when showSwitch is "1".
 */
public class CloudDriveDialogSeedTitleData {

    public String showSwitch;
    public String title;
    public String describe;
    public String describeNow;
    public String subTitle;
    public String subTitleNow;

    public CloudDriveDialogSeedTitleData() {
    }
}
