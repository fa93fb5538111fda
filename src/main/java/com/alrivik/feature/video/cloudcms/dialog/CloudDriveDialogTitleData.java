package com.alrivik.feature.video.cloudcms.dialog;

/**
 * The cloud config of the texts of the save-to-cloud dialog of the player, one set for each
 * reason the dialog opens. Used only when showSwitch is "1".
 */
public class CloudDriveDialogTitleData {

    public String showSwitch;
    public Item speedUp;
    public Item projection;
    public Item smoothPlay;
    public Item audioEffect;
    public Item aiResolution;

    public CloudDriveDialogTitleData() {
    }

    /** The title and subtitles of one dialog reason; subTitleNow is for instant shares. */
    public static class Item {
        public String title;
        public String subTitle;
        public String subTitleNow;

        public Item() {
        }
    }
}
