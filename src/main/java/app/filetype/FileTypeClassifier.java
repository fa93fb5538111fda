/*
 * Sorts a file into a sub-type from its path. The source type derived from the path picks the
 * weixin or qq branch. The path is then matched against lowercase prefix lists and directory
 * fragments in a fixed order, and the first match wins. The prefix lists are built once in the
 * static initialiser, and the prefix checks are also public. A path that is not a regular file,
 * has another source type, or matches nothing stays unknow.
 */
package app.filetype;

import com.alrivik.files.db.FileEnum.SourceType;
import com.alrivik.files.db.FileEnum.SubFileType;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import app.filepath.PathPrefixes;

public class FileTypeClassifier {
    public static final int DEFAULT_FLAG;
    private static final List<String> weixinDownloadPrefixes;
    private static final List<String> qqDownloadPrefixes;
    private static final List<String> qqChatPrefixes;
    private static final List<String> qqFavouritePrefixes;

    static {
        DEFAULT_FLAG = 0;

        // Prefixes are lowercased here and compared with case-sensitive startsWith, so a path
        // matches only if its leading part is lowercase too.
        weixinDownloadPrefixes = Arrays.asList(PathPrefixes.WEIXIN_DOWNLOAD_PATH_5.toLowerCase(),
                PathPrefixes.WEIXIN_DOWNLOAD_PATH_1.toLowerCase(),
                PathPrefixes.WEIXIN_DOWNLOAD_PATH_4.toLowerCase(),
                PathPrefixes.WEIXIN_DOWNLOAD_PATH_2.toLowerCase(),
                PathPrefixes.WEIXIN_DOWNLOAD_PATH_3.toLowerCase());

        qqDownloadPrefixes = Arrays.asList(
                PathPrefixes.QQ_DOWNLOAD_PATH_1.toLowerCase(),
                PathPrefixes.QQ_DOWNLOAD_PATH_2.toLowerCase(),
                PathPrefixes.QQ_DOWNLOAD_PATH_3.toLowerCase());
        qqChatPrefixes = Arrays.asList(
                PathPrefixes.QQ_CHAT_PATH_1.toLowerCase(),
                PathPrefixes.QQ_CHAT_PATH_4.toLowerCase(),
                PathPrefixes.QQ_CHAT_PATH_2.toLowerCase(),
                PathPrefixes.QQ_CHAT_PATH_3.toLowerCase());
        qqFavouritePrefixes = Arrays.asList(
                PathPrefixes.QQ_FAVOURITE_PATH_2.toLowerCase(),
                PathPrefixes.QQ_FAVOURITE_PATH_1.toLowerCase(),
                PathPrefixes.QQ_FAVOURITE_PATH_3.toLowerCase());
    }

    public static FileEnum.SubFileType classify(File file) {
        // Directories and missing paths return unknow before any path lookup.
        if (!file.isFile()) {
            return FileEnum.SubFileType.unknow;
        }
        int flag = AccountSwitchAction.DEFAULT_FLAG;
        FileEnum.SubFileType subType = FileEnum.SubFileType.unknow;
        FileEnum.SourceType sourceType = AccountSwitchAction.getSourceType(ErrorHandler.getPath(file));
        if (sourceType == FileEnum.SourceType.weixin) {
            String filePath = ErrorHandler.getPath(file);
            // Download prefixes are tested before any fragment, so a download path that also
            // contains /sns/ is still download or shoot.
            if (isWeixinDownloadPath(filePath)) {
                String fileName = ErrorHandler.getFileName(file);
                // Inside download folders, a name such as wx_camera_1.jpg is shoot and any other
                // name is download.
                if (fileName.startsWith("wx_camera_")) {
                    subType = FileEnum.SubFileType.shoot;
                } else {
                    subType = FileEnum.SubFileType.download;
                }
            } else if (filePath.contains("/sns/")) {
                subType = FileEnum.SubFileType.friend;
            } else if (filePath.contains("/favorite/")) {
                subType = FileEnum.SubFileType.favourite;
            } else if (filePath.contains("/emoji/")) {
                subType = FileEnum.SubFileType.emoji;
            } else if (filePath.contains("/image2/") || filePath.contains("/video/")) {
                subType = FileEnum.SubFileType.chat;
            }
        } else if (sourceType== FileEnum.SourceType.qq) {
            String filePath = ErrorHandler.getPath(file);
            // QQ order is download, then chat, then favourite; a path under none of them stays
            // unknow.
            if (isQqDownloadPath(filePath)) {
                subType = FileEnum.SubFileType.download;
            } else if (isQqChatPath(filePath)) {
                subType = FileEnum.SubFileType.chat;
            } else if (isQqFavouritePath(filePath)) {
                subType = FileEnum.SubFileType.favourite;
            }
        }
        return subType;
    }

    /**
     * Returns true as soon as one prefix starts the path; the other three checks follow the same
     * pattern with their own list.
     */
    public static boolean isQqChatPath(String path) {
        for (String prefix : qqChatPrefixes) {
            if (path.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isQqDownloadPath(String path) {
        for (String prefix : qqDownloadPrefixes) {
            if (path.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isQqFavouritePath(String path) {
        for (String prefix : qqFavouritePrefixes) {
            if (path.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isWeixinDownloadPath(String path) {
        for (String prefix : weixinDownloadPrefixes) {
            if (path.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }
}
