/*
 * Static entry points over DecompressManager's per-archive handlers. Each call first reuses the
 * handler registered for the archive path. Only when none exists does it choose one from the
 * detected type and the file suffix and register it, so later calls for that path share its loaded
 * entries and folder cache. startDecompressTask also wraps the request in a task and queues it.
 * The other calls answer from the handler directly and fall back to an empty result or false when
 * no handler fits.
 */
package decompress;

import com.uc.util.base.system.FileStat;
import com.alrivik.feature.compress.external.DecompressTask;
import com.alrivik.feature.compress.external.DirType;

import fileutil.FileInfoUtil;
import fileutil.FileKeyUtil;
import rarconfig.RarSupport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DecompressApi {
    /**
     * Returns the task's id, or -1 when no handler fits the archive. The id is returned even if
     * the manager rejects the task because another is running.
     */
    public static int startDecompressTask(final String archivePath, final String originPath, final boolean isDirectory, final String password, final DirType dirType, final boolean overwrite) {
        final archive.DecompressRequest request = new archive.DecompressRequest();
        request.archivePath = archivePath;
        request.path = originPath;
        request.dirType = dirType;
        request.password = password;
        request.overwrite = overwrite;
        request.isDirectory = isDirectory;
        archive.ArchiveHandler handler = DecompressManager.getInstance().getHandler(archivePath);
        if (handler == null) {
            // createHandler applies the same type-then-suffix choice as the methods below.
            handler = DecompressFactory.getInstance().createHandler(request);
            if (handler == null) {
                return -1;
            }
            DecompressManager.getInstance().registerHandler(handler);
        }
        final DecompressTask task = DecompressFactory.getInstance().createTask(request, handler);
        return DecompressManager.getInstance().enqueueTask(task);
    }

    /**
     * basePasswd is handed to the handler's getEntries as its only argument.
     */
    public static List<archive.ArchiveEntry> listEntries(final String archivePath, final String basePasswd) {
        archive.ArchiveHandler handler = DecompressManager.getInstance().getHandler(archivePath);
        if (handler == null) {
            // Order matters: a detected ZIP type wins, RAR is taken by type or suffix only while
            // RAR support is enabled, and a zip suffix is the last resort. For example, a file
            // detected as RAR whose normalized suffix is zip gets a ZIP handler when RAR support
            // is off.
            final String realName = FileTypeUtil.getType(archivePath);
            final String suffix = FileInfoUtil.normalize(FileKeyUtil.getSuffixes(archivePath)[1]);
            if ("ZIP".equalsIgnoreCase(realName)) {
                handler = new ZipArchiveHandler(archivePath);
            }
            else if (("RAR".equalsIgnoreCase(realName) || "RAR".equalsIgnoreCase(suffix)) && RarSupport.getInstance().isRarEnabled()) {
                handler = new RarArchiveHandler(archivePath);
            }
            else if ("ZIP".equalsIgnoreCase(suffix)) {
                handler = new ZipArchiveHandler(archivePath);
            }
            else {
                handler = null;
            }
            if (handler != null) {
                DecompressManager.getInstance().registerHandler(handler);
            }
        }
        if (handler != null) {
            return handler.getEntries(basePasswd);
        }
        return new ArrayList<archive.ArchiveEntry>();
    }

    /**
     * For BaseArchiveHandler subclasses the result is null when prefixPath names no folder. The
     * empty map is returned only when no handler fits the archive.
     */
    public static Map<String, archive.ArchiveEntry> listDirectoryEntries(final String archivePath, final String basePasswd, final String prefixPath) {
        archive.ArchiveHandler handler = DecompressManager.getInstance().getHandler(archivePath);
        if (handler == null) {
            final String realName = FileTypeUtil.getType(archivePath);
            final String suffix = FileInfoUtil.normalize(FileKeyUtil.getSuffixes(archivePath)[1]);
            if ("ZIP".equalsIgnoreCase(realName)) {
                handler = new ZipArchiveHandler(archivePath);
            }
            else if (("RAR".equalsIgnoreCase(realName) || "RAR".equalsIgnoreCase(suffix)) && RarSupport.getInstance().isRarEnabled()) {
                handler = new RarArchiveHandler(archivePath);
            }
            else if ("ZIP".equalsIgnoreCase(suffix)) {
                handler = new ZipArchiveHandler(archivePath);
            }
            else {
                handler = null;
            }
            if (handler != null) {
                DecompressManager.getInstance().registerHandler(handler);
            }
        }
        if (handler != null) {
            return handler.getDirectoryEntries(basePasswd, prefixPath);
        }
        return new HashMap<String, archive.ArchiveEntry>();
    }

    /**
     * Compares the size FileStat reports; an equal size gives false.
     */
    public static boolean isFileLargerThan(final String filePath, final long fileSize) {
        final FileStat stat = FileStat.of(filePath);
        return stat.size > fileSize;
    }

    /**
     * An archive with no fitting handler answers false, just as a missing entry would.
     */
    public static boolean containsEntry(final String archivePath, final String entryPath) {
        archive.ArchiveHandler handler = DecompressManager.getInstance().getHandler(archivePath);
        if (handler == null) {
            final String realName = FileTypeUtil.getType(archivePath);
            final String suffix = FileInfoUtil.normalize(FileKeyUtil.getSuffixes(archivePath)[1]);
            if ("ZIP".equalsIgnoreCase(realName)) {
                handler = new ZipArchiveHandler(archivePath);
            }
            else if (("RAR".equalsIgnoreCase(realName) || "RAR".equalsIgnoreCase(suffix)) && RarSupport.getInstance().isRarEnabled()) {
                handler = new RarArchiveHandler(archivePath);
            }
            else if ("ZIP".equalsIgnoreCase(suffix)) {
                handler = new ZipArchiveHandler(archivePath);
            }
            else {
                handler = null;
            }
            if (handler != null) {
                DecompressManager.getInstance().registerHandler(handler);
            }
        }
        if (handler != null) {
            return handler.containsEntry(entryPath);
        }
        return false;
    }

    /**
     * An archive with no fitting handler is reported as not encrypted.
     */
    public static boolean isEncrypted(final String archivePath) {
        archive.ArchiveHandler handler = DecompressManager.getInstance().getHandler(archivePath);
        if (handler == null) {
            final String realName = FileTypeUtil.getType(archivePath);
            final String suffix = FileInfoUtil.normalize(FileKeyUtil.getSuffixes(archivePath)[1]);
            if ("ZIP".equalsIgnoreCase(realName)) {
                handler = new ZipArchiveHandler(archivePath);
            }
            else if (("RAR".equalsIgnoreCase(realName) || "RAR".equalsIgnoreCase(suffix)) && RarSupport.getInstance().isRarEnabled()) {
                handler = new RarArchiveHandler(archivePath);
            }
            else if ("ZIP".equalsIgnoreCase(suffix)) {
                handler = new ZipArchiveHandler(archivePath);
            }
            else {
                handler = null;
            }
            if (handler != null) {
                DecompressManager.getInstance().registerHandler(handler);
            }
        }
        if (handler != null) {
            return handler.isEncrypted();
        }
        return false;
    }
}
