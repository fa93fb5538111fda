package com.alrivik.feature.video.cloudcms.entry;

/**
 * The look of the player's save-to-cloud entry and of its buffering tips, from the cloud config
 * or the local defaults; the fields keep the config's names.
 */
public class TalvaLorData {

    /** The style of the entry; reported with its stats. */
    public int entry_style;
    public String entry_text;
    public String entry_icon;
    /** A Lottie animation shown instead of the icon. */
    public String entry_lottie;
    /** How often the Lottie animation repeats. */
    public int entry_lottie_repeat;
    /** The image of the tips bubble over the entry. */
    public String entry_tips_img;
    public int entry_tips_style;
    /** The title and the action text of the tips shown while buffering. */
    public String buffer_tips_title;
    public String buffer_tips_action;

    public TalvaLorData() {
    }
}
