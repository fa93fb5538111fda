package com.uc.compass.export.module;

import java.util.List;
import java.util.Map;

/** Matches page URLs to the bundles (offline packages) that serve them. */
public interface IMatchingService {
    void addMatchingRules(String bundleName, String mainUrl, Map<String, String> mainUrlRules);

    void removeMatchingRules(String bundleName);

    List<String> getBundleMatchUrls(String bundleName);

    /** The bundle that serves the URL, or null. */
    String getBundleNameByUrl(String url);

    boolean isAppEnabled(String bundleName);

    boolean isEnabled(String bundleName);

    boolean isDisabledAppUrl(String url);
}
