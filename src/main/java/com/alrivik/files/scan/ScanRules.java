package com.alrivik.files.scan;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * What the scan filters leave out: file and folder names never indexed, the app-private folders
 * (entered only where a whitelist rule allows it), the folders kept despite a .nomedia file and
 * the folders the general scan skips.
 */
public final class ScanRules {

    private ScanRules() {
    }

    public static final Set<String> ignoredFileNames = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
            ".nomedia", ".DS_Store", "Thumbs.db", "desktop.ini")));

    public static final Set<String> ignoredFolderNames = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
            ".thumbnails", ".Trash", ".trash", ".cache", "cache", "lost+found")));

    public static final List<String> appPathPrefixes = Collections.unmodifiableList(Arrays.asList(
            BackupDeviceStore.generalPath + File.separator + "Android/data/",
            BackupDeviceStore.generalPath + File.separator + "Android/obb/"));

    public static final List<WhiteListRule> whiteListRules = Collections.unmodifiableList(Arrays.asList(
            new WhiteListRule(BackupDeviceStore.generalPath + File.separator + "Android/data/com.tencent.mm/MicroMsg/Download",
                    Collections.<String>emptyList()),
            new WhiteListRule(BackupDeviceStore.generalPath + File.separator + "Android/data/com.tencent.mobileqq/Tencent/QQfile_recv",
                    Collections.singletonList("/.trooptmp"))));

    public static final Set<String> noMediaAllowedPaths = Collections.emptySet();

    public static final List<String> excludedPathPrefixes = Collections.unmodifiableList(Arrays.asList(
            BackupDeviceStore.generalPath + File.separator + "Android/obb",
            BackupDeviceStore.generalPath + File.separator + ".Trash"));

    /**
     * One app folder the scan may enter although it lies under an app-private prefix, with the
     * sub-paths inside it that are still left out.
     */
    public static final class WhiteListRule {
        private final String allowedPath;
        private final List<String> excludedSubPaths;

        public WhiteListRule(String allowedPath, List<String> excludedSubPaths) {
            this.allowedPath = allowedPath;
            this.excludedSubPaths = excludedSubPaths;
        }

        /** The folder itself, a folder inside it, or a parent on the way down to it. */
        public boolean allowsAppPath(String pathPrefix, String filePath) {
            return allowedPath.startsWith(pathPrefix)
                    && (filePath.startsWith(allowedPath) || allowedPath.startsWith(filePath));
        }

        public boolean allowsNoMediaPath(String filePath) {
            return filePath.startsWith(allowedPath);
        }

        public boolean excludesFile(String filePath) {
            return excludesItem(filePath);
        }

        public boolean excludesItem(String filePath) {
            if (!filePath.startsWith(allowedPath)) {
                return false;
            }
            for (String subPath : excludedSubPaths) {
                if (filePath.startsWith(allowedPath + subPath)) {
                    return true;
                }
            }
            return false;
        }
    }
}
