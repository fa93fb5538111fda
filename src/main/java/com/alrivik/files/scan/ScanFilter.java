/*
 * Decides which files and directories a scan visits, with one rule set per source type. The base
 * class rejects hidden entries, names in the ScanRules ignore sets and files whose resolved type
 * is unknow. WeChatFilter narrows that to fixed path segments and hex-named folders, while
 * GeneralFilter adds app-path whitelisting, .nomedia handling, an optional prefix blacklist and
 * refuses weixin and qq trees. Each check comes as a pair, one taking a java.io.File and one
 * taking a ko2.AiFullscreenDetectedResult item, and each pair applies the same rules.
 * shouldIncludePath and forSourceType pick the subclass from the path's source type.
 */
package com.alrivik.files.scan;

import com.alrivik.files.db.FileEnum;
import com.alrivik.files.db.FileEnum.FileType;
import com.alrivik.files.db.FileEnum.SourceType;

import java.io.File;
import java.util.List;
import java.util.Set;

import scanlog.FileScanLogger;
import filetype.FileTypeResolver;
import fileutil.FileUtil;
import fileutil.ScanPathUtil;
import fileutil.SourceTypeResolver;

public class ScanFilter {
    // 文件名只含十六进制字符；strict 时长度须等于 length，否则不超过 length。
    static boolean isHexString(String name, int length, boolean strict) {
        String validCharacters = "0123456789abcdefABCDEF";
        int nameLength = name.length();
        if (strict && nameLength != length) {
            return false;
        }
        // Applies in both modes; for example "a3f" with length 2 fails here, while "a3" goes on to
        // the character loop.
        if (nameLength > length) {
            return false;
        }
        // Each character must be one of the 22 listed; an empty name skips the loop and returns
        // true when strict is false.
        for (int i = 0; i < nameLength; ++i) {
            if (validCharacters.indexOf(name.charAt(i)) == -1) {
                return false;
            }
        }
        return true;
    }

    public static boolean shouldIncludePath(String fileOrDir) {
        File file = new File(fileOrDir);
        // An unreadable path is rejected before any type lookup; since only acceptFile is asked
        // below and every version requires isFile, a directory always yields false.
        if (!file.canRead()) {
            return false;
        }
        File fileOrDirectory = new File(fileOrDir);
        String filePath = FileUtil.getPath(fileOrDirectory);
        FileEnum.SourceType sourceType = SourceTypeResolver.getSourceType(filePath);
        ScanFilter scanFilter;
        // qq paths get only the base rules, and anything that is neither weixin nor qq falls to
        // GeneralFilter.
        if (sourceType == FileEnum.SourceType.weixin) {
            scanFilter = new ScanFilter.WeChatFilter();
        } else if (sourceType == FileEnum.SourceType.qq) {
            scanFilter = new ScanFilter();
        } else {
            scanFilter = new ScanFilter.GeneralFilter();
        }
        return scanFilter.acceptFile(file);
    }

    /**
     * Returns a new filter on every call, using the same type-to-class mapping as
     * shouldIncludePath.
     */
    public static ScanFilter forSourceType(FileEnum.SourceType sourceType) {
        ScanFilter filter;
        if (sourceType == FileEnum.SourceType.weixin) {
            filter = new ScanFilter.WeChatFilter();
        } else if (sourceType == FileEnum.SourceType.qq) {
            filter = new ScanFilter();
        } else {
            // This GeneralFilter has its prefix blacklist off, so acceptDirectory skips
            // excludedPathPrefixes but still applies the app-path, .nomedia and source-type
            // checks.
            filter = new ScanFilter.GeneralFilter(0);
            ((ScanFilter.GeneralFilter) filter).useExcludeList = false;
        }
        return filter;
    }

    /**
     * Checks run cheapest first: hidden, not a regular file, name in ignoredFileNames, then the
     * FileTypeResolver lookup, where unknow rejects the file.
     */
    public boolean acceptFile(File fileOrDirectory) {
        if (fileOrDirectory.isHidden()) {
            return false;
        }
        if (!fileOrDirectory.isFile()) {
            return false;
        }
        String fileName = FileUtil.getName(fileOrDirectory);
        Set<String> filteredFileNames = ScanRules.ignoredFileNames;
        if (filteredFileNames.contains(fileName)) {
            return false;
        }
        FileEnum.FileType fileType = FileTypeResolver.getFileType(fileOrDirectory);
        return fileType != FileEnum.FileType.unknow;
    }

    /**
     * Item form of acceptFile: name and type come from the item rather than from a lookup, and
     * only the hidden test goes to its File.
     */
    public boolean acceptItem(ko2.AiFullscreenDetectedResult fileInfo) {
        if (fileInfo.getFile().isHidden()) {
            return false;
        }
        if (fileInfo.isDirectory()) {
            return false;
        }
        String fileName = fileInfo.getName();
        Set<String> filteredFileNames = ScanRules.ignoredFileNames;
        if (filteredFileNames.contains(fileName)) {
            return false;
        }
        FileEnum.FileType fileType = fileInfo.getFileType();
        return fileType != FileEnum.FileType.unknow;
    }

    /**
     * The base rule admits every item; GeneralFilter overrides it with the whitelist exclusion
     * check.
     */
    public boolean acceptAllItems(ko2.AiFullscreenDetectedResult fileOrDir) {
        return true;
    }

    /**
     * Rejects hidden entries, non-directories and names in ignoredFolderNames; both subclasses
     * call this first and only narrow the result.
     */
    public boolean acceptDirectory(File fileOrDirectory) {
        if (fileOrDirectory.isHidden()) {
            return false;
        }
        if (!fileOrDirectory.isDirectory()) {
            return false;
        }
        String fileName = FileUtil.getName(fileOrDirectory);
        Set<String> filteredFolderNames = ScanRules.ignoredFolderNames;
        if (filteredFolderNames.contains(fileName)) {
            return false;
        }
        return true;
    }

    /**
     * Item form of acceptDirectory with the same three checks.
     */
    public boolean acceptDirectoryItem(ko2.AiFullscreenDetectedResult fileInfo) {
        if (fileInfo.getFile().isHidden()) {
            return false;
        }
        if (!fileInfo.isDirectory()) {
            return false;
        }
        String fileName = fileInfo.getName();
        Set<String> filteredFolderNames = ScanRules.ignoredFolderNames;
        if (filteredFolderNames.contains(fileName)) {
            return false;
        }
        return true;
    }


    /**
     * Segments are tested in a fixed order and the first one found in the path decides, so a path
     * holding both "/image2/" and "/video/" follows the image2 rule.
     */
    public static class WeChatFilter extends ScanFilter {
        @Override
        public boolean acceptFile(File fileOrDirectory) {
            if (!super.acceptFile(fileOrDirectory)) {
                return false;
            }
            String filePath = FileUtil.getPath(fileOrDirectory);
            // Thumbnails named th_… and extensionless files are dropped; e.g.
            // ".../image2/ab/th_1.jpg" fails, while ".../image2/ab/1.jpg" passes if it resolves as
            // image.
            if (filePath.contains("/image2/")) {
                if (FileUtil.getName(fileOrDirectory).startsWith("th_")) {
                    return false;
                }
                if (FileUtil.getExtension(fileOrDirectory).isEmpty()) {
                    return false;
                }
                FileEnum.FileType fileType = FileTypeResolver.getFileType(fileOrDirectory);
                return fileType == FileEnum.FileType.image;
            }
            if (filePath.contains("/video/")) {
                FileEnum.FileType fileType = FileTypeResolver.getFileType(fileOrDirectory);
                return fileType == FileEnum.FileType.video;
            }
            // An image needs the snsb_ prefix and a video the sight_ prefix; any other name or
            // type is rejected.
            if (filePath.contains("/sns/")) {
                FileEnum.FileType fileType = FileTypeResolver.getFileType(fileOrDirectory);
                String fileName = FileUtil.getName(fileOrDirectory);
                if (fileName.startsWith("snsb_") && fileType == FileEnum.FileType.image) {
                    return true;
                }
                if (fileName.startsWith("sight_") && fileType == FileEnum.FileType.video) {
                    return true;
                }
                return false;
            }
            // The whole name must end in _cover, so "x_cover" passes this test while "x_cover.png"
            // does not.
            if (filePath.contains("/emoji/")) {
                String fileName = FileUtil.getName(fileOrDirectory);
                if (!fileName.endsWith("_cover")) {
                    return false;
                }
                FileEnum.FileType fileType = FileTypeResolver.getFileType(fileOrDirectory);
                return fileType == FileEnum.FileType.image;
            }
            // No type test beyond the base one; e.g. "a_t" and "a_t_2" fail, "a_tb" passes.
            if (filePath.contains("/favorite/")) {
                String fileName = FileUtil.getName(fileOrDirectory);
                return !fileName.endsWith("_t") && fileName.indexOf("_t_") == -1;
            }
            // Paths in none of these segments pass once the base checks do.
            return true;
        }

        /**
         * Same segment rules as acceptFile, read from the item's path, name, extension and type.
         */
        @Override
        public boolean acceptItem(ko2.AiFullscreenDetectedResult fileInfo) {
            if (!super.acceptItem(fileInfo)) {
                return false;
            }
            String filePath = fileInfo.getPath();
            if (filePath.contains("/image2/")) {
                if (fileInfo.getName().startsWith("th_")) {
                    return false;
                }
                if (fileInfo.getExtension().isEmpty()) {
                    return false;
                }
                FileEnum.FileType fileType = fileInfo.getFileType();
                return fileType == FileEnum.FileType.image;
            }
            if (filePath.contains("/video/")) {
                FileEnum.FileType fileType = fileInfo.getFileType();
                return fileType == FileEnum.FileType.video;
            }
            if (filePath.contains("/sns/")) {
                FileEnum.FileType fileType = fileInfo.getFileType();
                String fileName = fileInfo.getName();
                if (fileName.startsWith("snsb_") && fileType == FileEnum.FileType.image) {
                    return true;
                }
                if (fileName.startsWith("sight_") && fileType == FileEnum.FileType.video) {
                    return true;
                }
                return false;
            }
            if (filePath.contains("/emoji/")) {
                String fileName = fileInfo.getName();
                if (!fileName.endsWith("_cover")) {
                    return false;
                }
                FileEnum.FileType fileType = fileInfo.getFileType();
                return fileType == FileEnum.FileType.image;
            }
            if (filePath.contains("/favorite/")) {
                String fileName = fileInfo.getName();
                return !fileName.endsWith("_t") && !fileName.contains("_t_");
            }
            return true;
        }

        @Override
        public boolean acceptDirectory(File fileOrDirectory) {
            if (!super.acceptDirectory(fileOrDirectory)) {
                return false;
            }
            String filePath = FileUtil.getPath(fileOrDirectory);
            // A scan root is accepted without the name rules below, as long as the base checks
            // passed.
            if (ScanPathUtil.isScanRoot(filePath)) {
                return true;
            }

            String fileName;
            fileName = FileUtil.getName(fileOrDirectory);

            // The segment folder itself must match by exact name, and folders below it need short
            // hex names: at most 2 chars under image2, 1 under sns, 3 under favorite; e.g. "a3"
            // enters image2, "a3f" does not.
            if (filePath.contains("/image2/")) {
                return fileName.equals("image2") || ScanFilter.isHexString(fileName, 2, false);
            }
            if (filePath.contains("/video/")) {
                return fileName.equals("video");
            }
            if (filePath.contains("/sns/")) {
                return fileName.equals("sns") || ScanFilter.isHexString(fileName, 1, false);
            }
            if (filePath.contains("/favorite/")) {
                return fileName.equals("favorite") || ScanFilter.isHexString(fileName, 3, false);
            }
            // Any folder under emoji is entered; elsewhere the name must be exactly 32 hex
            // characters (strict mode), so a 31-char hex name fails.
            if (filePath.contains("/emoji/")) {
                return true;
            }
            return ScanFilter.isHexString(fileName, 32, true);
        }

        /**
         * Item form of acceptDirectory with identical rules.
         */
        @Override
        public boolean acceptDirectoryItem(ko2.AiFullscreenDetectedResult fileInfo) {
            if (!super.acceptDirectoryItem(fileInfo)) {
                return false;
            }
            String filePath = fileInfo.getPath();
            if (ScanPathUtil.isScanRoot(filePath)) {
                return true;
            }

            String fileName = fileInfo.getName();

            if (filePath.contains("/image2/")) {
                return fileName.equals("image2") || ScanFilter.isHexString(fileName, 2, false);
            }
            if (filePath.contains("/video/")) {
                return fileName.equals("video");
            }
            if (filePath.contains("/sns/")) {
                return fileName.equals("sns") || ScanFilter.isHexString(fileName, 1, false);
            }
            if (filePath.contains("/favorite/")) {
                return fileName.equals("favorite") || ScanFilter.isHexString(fileName, 3, false);
            }
            if (filePath.contains("/emoji/")) {
                return true;
            }
            return ScanFilter.isHexString(fileName, 32, true);
        }
    }

    /**
     * Used for every source other than weixin and qq, and itself refuses directories of those two
     * types.
     */
    public static class GeneralFilter extends ScanFilter {
        /**
         * When true, acceptDirectory also applies excludedPathPrefixes; the no-argument
         * constructor sets it, the int constructor leaves it false.
         */
        boolean useExcludeList;

        public GeneralFilter() {
            useExcludeList = true;
        }

        /**
         * A path is excluded when it starts with some app prefix and no whitelist rule allows it
         * for that prefix; every matching prefix must be allowed, so with no prefixes nothing is
         * excluded, and with a matching prefix but no rules the path is excluded.
         */
        private boolean isExcludedPath(String filePath) {
            for (String pathPrefix : ScanRules.appPathPrefixes) {
                if (filePath.startsWith(pathPrefix)) {
                    boolean found = false;
                    for (ScanRules.WhiteListRule whiteRule : ScanRules.whiteListRules) {
                        // 白名单路径匹配
                        if (whiteRule.allowsAppPath(pathPrefix, filePath)) {
                            found = true;
                            break;
                        }
                    }
                    // 白名单检查失败，表示整个路径都要跳过。
                    if (!found) {
                        return true;
                    }
                }
            }
            return false;
        }

        /**
         * Only a regular file named .nomedia in the directory triggers the check; the directory is
         * then kept if its exact path is listed or some rule allows it, otherwise it is skipped,
         * and each decision is logged.
         */
        private boolean shouldSkipNoMedia(File directory, String filePath) {
            File nomedia = new File(directory, ".nomedia");
            if (!nomedia.isFile()) {
                return false;
            }

            // 精确匹配白名单路径
            boolean canIndex = ScanRules.noMediaAllowedPaths.contains(filePath);

            if (!canIndex) {
                // 白名单类匹配
                for (ScanRules.WhiteListRule whiteRule : ScanRules.whiteListRules) {
                    if (whiteRule.allowsNoMediaPath(filePath)) {
                        canIndex = true;
                        break;
                    }
                }
            }
            FileScanLogger.log("GeneralFilter shouldSkipNoMedia, action=" + (canIndex ? "allow" : "skip") + ", path=" + filePath);
            return !canIndex;
        }


        @Override
        public boolean acceptFile(File fileOrDirectory) {
            if (!super.acceptFile(fileOrDirectory)) {
                return false;
            }
            String filePath = FileUtil.getPath(fileOrDirectory);

            // A rule that excludes the path rejects the file even after the base type check
            // passed.
            for (ScanRules.WhiteListRule whiteRule : ScanRules.whiteListRules) {
                if (whiteRule.excludesFile(filePath)) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Unlike the other checks this does no hidden, kind or type test; it rejects only paths
         * some rule excludes.
         */
        @Override
        public boolean acceptAllItems(ko2.AiFullscreenDetectedResult fileOrDirectory) {
            String filePath = fileOrDirectory.getPath();


            for (ScanRules.WhiteListRule whiteRule : ScanRules.whiteListRules) {
                if (whiteRule.excludesItem(filePath)) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Order is base, app prefixes, .nomedia, blacklist, source type, so a directory rejected
         * earlier never has its .nomedia file probed or logged.
         */
        @Override
        public boolean acceptDirectory(File fileOrDirectory) {
            if (!super.acceptDirectory(fileOrDirectory)) {
                return false;
            }

            String filePath = FileUtil.getPath(fileOrDirectory);

            if (isExcludedPath(filePath)) {
                return false;
            }

            // .nomedia
            if (shouldSkipNoMedia(fileOrDirectory, filePath)) {
                return false;
            }

            // 黑名单检查。
            if (useExcludeList) {
                List<String> excludedPaths = ScanRules.excludedPathPrefixes;
                for (String pathPrefix : excludedPaths) {
                    if (filePath.startsWith(pathPrefix)) {
                        return false;
                    }
                }
            }

            // weixin and qq directories are refused here; the two static factories give those
            // types WeChatFilter or the base filter instead.
            FileEnum.SourceType sourceType = SourceTypeResolver.getSourceType(FileUtil.getPath(fileOrDirectory));
            return sourceType != FileEnum.SourceType.weixin
                    && sourceType != FileEnum.SourceType.qq;
        }

        /**
         * Same order as acceptDirectory, but the source type comes from the item rather than from
         * SourceTypeResolver.
         */
        @Override
        public boolean acceptDirectoryItem(ko2.AiFullscreenDetectedResult fileInfo) {
            if (!super.acceptDirectoryItem(fileInfo)) {
                return false;
            }
            String filePath = fileInfo.getPath();

            if (isExcludedPath(filePath)) {
                return false;
            }

            // .nomedia
            if (shouldSkipNoMedia(fileInfo.getFile(), filePath)) {
                return false;
            }

            // 黑名单检查。
            if (useExcludeList) {
                List<String> excludedPaths = ScanRules.excludedPathPrefixes;
                for (String pathPrefix : excludedPaths) {
                    if (filePath.startsWith(pathPrefix)) {
                        return false;
                    }
                }
            }

            FileEnum.SourceType sourceType = fileInfo.getSourceType();
            return sourceType != FileEnum.SourceType.weixin
                    && sourceType != FileEnum.SourceType.qq;
        }

        // 不开启黑名单检查
        public GeneralFilter(int ignored) {
        }
    }
}
