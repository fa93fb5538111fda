/*
 * Stand-in for the UCache SDK's BundleUpgradeInfo (com.uc.ucache.bundlemanager), which no public
 * registry serves: what the upgrade service says about the newest version of a bundle.
 */
package com.uc.ucache.bundlemanager;

import java.util.HashMap;
import java.util.Map;

public class BundleUpgradeInfo {
    public String name;
    public String version;
    public String bundleType;
    public String downloadUrl;
    public String md5;
    public long size;
    public Map<String, String> extraParams = new HashMap<>();
}
