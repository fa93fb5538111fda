/*
 * Singleton that builds queue tasks and picks an archive handler. It takes a detected ZIP type
 * first, then RAR by type or suffix when RAR support is enabled, then a zip suffix; anything else
 * yields null.
 */
package decompress;

import androidx.annotation.RequiresApi;

import com.alrivik.feature.compress.external.DecompressTask;

import fileutil.FileInfoUtil;
import fileutil.FileKeyUtil;
import rarconfig.RarSupport;

public class DecompressFactory
{
    private static final DecompressFactory INSTANCE;
    private static int nextTaskId;

    static {
        INSTANCE = new DecompressFactory();
        // Incremented before use, so the first task id is 20481, and ids only rise from there.
        DecompressFactory.nextTaskId = 20480;
    }
    public static DecompressFactory getInstance() {
        return DecompressFactory.INSTANCE;
    }

    public DecompressTask createTask(final archive.DecompressRequest request, final archive.ArchiveHandler handler) {
        final DecompressTask task = new DecompressTask();
        task.setHandler(handler);
        task.setTaskId(++DecompressFactory.nextTaskId);
        task.setRequest(request);
        return task;
    }

    /**
     * Creates a new handler on each call; reusing or registering one is left to the caller.
     */
    @RequiresApi(api = 26)
    public archive.ArchiveHandler createHandler(final archive.DecompressRequest request) {
        final String realName = FileTypeUtil.getType(request.archivePath);
        final String suffix = FileInfoUtil.normalize(FileKeyUtil.getSuffixes(request.archivePath)[1]);
        if ("ZIP".equalsIgnoreCase(realName)) {
            return new ZipArchiveHandler(request.archivePath);
        }
        if (("RAR".equalsIgnoreCase(realName) || "RAR".equalsIgnoreCase(suffix)) && RarSupport.getInstance().isRarEnabled()) {
            return new RarArchiveHandler(request.archivePath);
        }
        if ("ZIP".equalsIgnoreCase(suffix)) {
            return new ZipArchiveHandler(request.archivePath);
        }
        return null;
    }
}
