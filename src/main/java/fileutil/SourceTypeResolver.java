package fileutil;

import com.alrivik.files.db.FileEnum;
import com.alrivik.files.scan.BackupDeviceStore;

/**
 * Tells from a path which messaging app's folders it lies in.
 */
public final class SourceTypeResolver {

    private SourceTypeResolver() {
    }

    /** weixin or qq when the path is in (or is) one of that app's scan folders, unknow otherwise. */
    public static FileEnum.SourceType getSourceType(String path) {
        if (path == null) {
            return FileEnum.SourceType.unknow;
        }
        for (String root : BackupDeviceStore.weixinPaths) {
            if (path.startsWith(root)) {
                return FileEnum.SourceType.weixin;
            }
        }
        for (String root : BackupDeviceStore.qqPaths) {
            if (path.startsWith(root)) {
                return FileEnum.SourceType.qq;
            }
        }
        return FileEnum.SourceType.unknow;
    }
}
