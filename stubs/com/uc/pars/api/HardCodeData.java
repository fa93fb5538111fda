/*
 * Stand-in for the offline package (pars) SDK's built-in bundle record (com.uc.pars.api), which no
 * public registry serves: a bundle shipped inside the app, with its packaged files and the pages
 * it serves ("|"-separated).
 */
package com.uc.pars.api;

public class HardCodeData {
    public final String name;
    public final String version;
    public final String bundleType;
    public String BundlePath;
    public String ManifestPath;
    public String ManifestUrl;
    public String MatchUrls;

    public HardCodeData(String name, String version, String bundleType) {
        this.name = name;
        this.version = version;
        this.bundleType = bundleType;
    }
}
