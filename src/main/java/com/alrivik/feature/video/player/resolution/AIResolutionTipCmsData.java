package com.alrivik.feature.video.player.resolution;

import java.util.List;

/**
 * The cloud config of the tips of the AI resolution: whether they show, their texts and how long
 * each shows (ms), and the resolutions that count as strong. Filled from the config's JSON.
 */
public class AIResolutionTipCmsData {

    public boolean enable;
    /** The tip shown while the AI resolution is tried out, and how long it shows. */
    public String expTip;
    public long expTipDuration;
    /** How long the tip shows when the free uses have run out. */
    public long runOutTipDuration;
    /** The tip shown when the trial ends. */
    public String endTip;
    /** How long the general tip shows, with its image. */
    public long tipDuration;
    public String tipImagePath;
    /** The tip of the free uses. */
    public String freeTip;
    /** How often the trial tip shows at most, and how many days must pass between two showings. */
    public int maxShowCount;
    public long tipShowInterval;
    /** How often the run-out tip shows at most. */
    public int maxRunOutShowCount;
    /** The resolution names on which the tip is shown strongly. */
    public List<String> strongResolutionList;

    public AIResolutionTipCmsData() {
    }
}
