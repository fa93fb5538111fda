/*
 * Runnable that deletes every entry in the loader's library directory for one lib except the entry
 * for the current ABI: the primary name on a primary ABI, otherwise the fallback name. It returns
 * quietly when the directory is missing or holds nothing else. Any Throwable is swallowed, so a
 * throw partway through the loop skips the later entries and the log line.
 */
package torravel.loader;

import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.torravel.TorraVelLoader;
import com.ucweb.common.util.SystemUtil;

import java.io.File;

import app.files.FileUtils2;

final public class RedundantLibCleaner implements Runnable {

    public final TorraVelLoader.LibInfo libInfo;

    public final TorraVelLoader loader;

    public RedundantLibCleaner (TorraVelLoader loader, TorraVelLoader.LibInfo libInfo) {
        this.loader = loader;
        this.libInfo = libInfo;
    }

    @Override
    public final void run() {
        TorraVelLoader loader = this.loader;
        TorraVelLoader.LibInfo libInfo = this.libInfo;
        try {
            String libDirPath = loader.getLibDir(libInfo);
            File libDir = new File(libDirPath);
            if (!libDir.exists() || !libDir.isDirectory()) {
                return;
            }
            // Keep only the entry for the variant in use, delete the others
            String excludeName;
            if (SystemUtil.isPrimaryAbi()) {
                excludeName = libInfo.getPrimaryName();
            } else {
                excludeName = libInfo.getFallbackName();
            }
            // listFiles yields null on an I/O error. With entries "a" and "b" and excludeName "a",
            // only "b" is returned for deletion.
            File[] redundantDirs = libDir.listFiles(new NameExcludeFilter(excludeName));
            if (redundantDirs == null || redundantDirs.length == 0) {
                return;
            }
            for (File redundantDir : redundantDirs) {
                FileUtils2.deleteRecursively(redundantDir);
            }
            ULog.i("TorraVelLoader", "clear redundant lib -> " + libInfo);
        } catch (Throwable ignore) {
        }
    }
}
