/*
 * Prunes a library directory resolved by the loader. It deletes every entry except the library
 * file matching the device's bitness and logs once when anything was removed. Any Throwable is
 * caught, so run never throws.
 */
package app.sollalor;

import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.torravel.TorraVelLoader;
import com.ucweb.common.util.SystemUtil;

import java.io.File;

import fileutil.FileHelper;

public final class ClearRedundantLibTask implements Runnable {

    public final TorraVelLoader loader;
    public final TorraVelLoader.LibInfo libInfo;

    public ClearRedundantLibTask(TorraVelLoader loader, TorraVelLoader.LibInfo libInfo) {
        this.loader = loader;
        this.libInfo = libInfo;
    }

    @Override
    public final void run() {
        final TorraVelLoader loader = this.loader;
        final TorraVelLoader.LibInfo libInfo = this.libInfo;
        try {
            String libDirPath = loader.getLibDirPath(libInfo);
            File libDir = new File(libDirPath);
            if (libDir.exists() && libDir.isDirectory()) {
                // Delete every file in the lib directory except the one in use
                String fileNameShouldKeep;
                // On a 64-bit system the 64-bit name is kept, otherwise the plain name; a
                // directory holding both files keeps only the one that matches the device.
                if (SystemUtil.is64Bit()) {
                    fileNameShouldKeep = libInfo.get64BitLibName();
                } else {
                    fileNameShouldKeep = libInfo.getLibName();
                }
                File[] redundantFiles = libDir.listFiles(new ExcludeNameFilter(fileNameShouldKeep));
                // listFiles returns null when the directory cannot be read. An empty array means
                // only the kept file, or nothing, was present, and the log is skipped.
                if (redundantFiles != null && redundantFiles.length != 0) {
                    for (File redundantLib : redundantFiles) {
                        FileHelper.delete(redundantLib);
                    }

                    ULog.i("TorraVelLoader", "clear redundant lib -> " + libInfo);
                }
            }
        } catch (Throwable ignored) {

        }
    }
}
