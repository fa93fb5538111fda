package com.alrivik.feature.video.web;

import java.util.List;

/**
 * The cloud config of the player settings for web videos of some sites: the hosts it applies to
 * and the player parameter string used for them. Filled from the config's JSON.
 */
public class CmsScVideoConfigData {

    public boolean enable;
    /** The page hosts (or host suffixes) the config applies to. */
    public List<String> hosts;
    /** The player parameters, "key=value" pairs. */
    public String apolloStr;

    public CmsScVideoConfigData() {
    }
}
