/*
 * Resolves bundle versions for a business name from three version providers: a running one, an AOT
 * one and a UCache one. The current version is the running version when it is non-empty, and
 * otherwise the local version, which is the higher of the AOT and UCache versions as judged by
 * compareVersions. getAllVersions applies that same rule to every name known to the AOT or UCache
 * provider.
 */
package h3;

import com.uc.util.base.assistant.CrashLogger;

import j3.AotVersionProvider;
import j3.RunningVersionProvider;
import j3.UCacheVersionProvider;
import j3.VersionProvider;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class AionBundleManager {
    private VersionProvider runningProvider;
    private VersionProvider aotProvider;
    private VersionProvider ucacheProvider;
    /**
     * Volatile so that the double-checked lock in getInstance publishes a fully built instance.
     */
    private static volatile AionBundleManager instance;

    private AionBundleManager() {
        aotProvider = new AotVersionProvider();
        runningProvider = new RunningVersionProvider();
        ucacheProvider = new UCacheVersionProvider();
    }

    public static AionBundleManager getInstance() {
        if (instance == null) {
            synchronized (AionBundleManager.class) {
                if (instance == null) {
                    instance = new AionBundleManager();
                }
            }
        }
        return instance;
    }

    public String getCurrentVersion(String bizName) {
        String runningVersion = getRunningVersion(bizName);
        if (runningVersion != null && runningVersion.length() > 0) {
            return runningVersion;
        }
        return getLocalVersion(bizName);
    }

    public String getLocalVersion(String bizName) {
        String aotVersion = getAotVersion(bizName);
        String ucacheVersion = getUCacheVersion(bizName);
        String targetVersion = aotVersion;
        try {
            // Only a strictly lower AOT version switches to UCache, so ties keep AOT; with AOT
            // null and UCache 1.0 the result is 1.0.
            if (compareVersions(aotVersion, ucacheVersion) == -1) {
                targetVersion = ucacheVersion;
            }
        } catch (Exception e) {
            CrashLogger.processException(e);
            // If either version fails to parse, the exception is logged and the whole local
            // version becomes null.
            targetVersion = null;
        }
        return targetVersion;
    }

    public String getRunningVersion(String bizName) {
        return runningProvider.getVersion(bizName);
    }

    public String getAotVersion(String bizName) {
        return aotProvider.getVersion(bizName);
    }

    public String getUCacheVersion(String bizName) {
        return ucacheProvider.getVersion(bizName);
    }

    public Map<String, String> getAllVersions() {
        Map<String, String> versionMap = new HashMap<>();
        HashSet<String> allBizNames = new HashSet<>();
        // Names known only to the running provider are not listed.
        allBizNames.addAll(aotProvider.getBizNames());
        allBizNames.addAll(ucacheProvider.getBizNames());

        for (String bizName : allBizNames) {
            String bizVersion = getCurrentVersion(bizName);
            if (bizVersion != null) {
                versionMap.put(bizName, bizVersion);
            }
        }
        return versionMap;
    }

    public static int compareVersions(String version1, String version2) throws Exception {
        // Catches the same reference, including both being null; equal text held in distinct
        // strings is still compared part by part.
        if (version1 == version2) {
            return 0;
        }
        if (version1 == null && version2 != null) {
            return -1;
        } else if (version2 == null) {
            return 1;
        }
        String[] versionArr1;
        String[] versionArr2;
        int currentIndex, minLen;
        try {
            versionArr1 = version1.split("\\.");
            versionArr2 = version2.split("\\.");
            currentIndex = 0;
            minLen = versionArr1.length < versionArr2.length ? versionArr1.length : versionArr2.length;
            while (currentIndex < minLen) {
                // Each part must parse as an int; any other text, such as a letter suffix, throws
                // and is rethrown as a plain Exception naming both inputs.
                int part1 = Integer.valueOf(versionArr1[currentIndex]);
                int part2 = Integer.valueOf(versionArr2[currentIndex]);
                if (part1 != part2) {
                    return part1 >= part2 ? 1 : -1;
                }
                ++currentIndex;
            }
        } catch (Exception e) {
            throw new Exception("AionBundle Version 比较异常，version1 : " + version1 + ", version2 : " + version2);
        }
        // When every shared part matches, the version with more parts wins: 1.2 against 1.2.0
        // gives -1.
        return versionArr1.length == versionArr2.length ? 0 : versionArr1.length >= versionArr2.length ? 1 : -1;
    }
}
