/*
 * Moves a library folder to the front of a class loader's native library search path by rewriting
 * the loader's internal path-list fields through reflection. The public install picks one of three
 * strategies by API level and falls back to an older one if the first throws. The fallback's own
 * exception propagates to the caller. Each strategy takes the folder out of its current place,
 * puts it first and stores the rebuilt result back into the path list.
 */
package app.sollalor;

import android.os.Build;

import com.tencent.tinker.loader.shareutil.ShareReflectUtil;
import com.uc.sdk.ulog.ULog;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NativeLibPathInstaller {

    /**
     * Puts libFolder first in the class loader's native library search path.
     */
    public static synchronized void install(ClassLoader classLoader, File libFolder) throws Throwable {
        // Being synchronized on the class keeps concurrent installs from interleaving their reads
        // and writes of the same fields. A null or missing folder is only logged, and the method
        // returns normally.
        if (libFolder == null || !libFolder.exists()) {
            ULog.e("TorraVelUtils", "installNativeLibraryPath, folder %s is illegal", libFolder);
            return;
        }

        // && binds tighter than ||, so API 25 preview builds and anything above 25 take the V25
        // path. For example, SDK_INT 25 with PREVIEW_SDK_INT 0 goes to V23, while SDK_INT 26 goes
        // to V25.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1 && Build.VERSION.PREVIEW_SDK_INT != 0 || Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            try {
                NativeLibInstallerV25.install(classLoader, libFolder);
            } catch (Throwable e) {
                ULog.e("TorraVelUtils", "installNativeLibraryPath, v25 fail, sdk: %d, error: %s, try to fallback to V23", Build.VERSION.SDK_INT, e.getMessage());
                NativeLibInstallerV23.install(classLoader, libFolder);
            }
        } else {
            try {
                NativeLibInstallerV23.install(classLoader, libFolder);
            } catch (Throwable e) {
                ULog.e("TorraVelUtils", "installNativeLibraryPath, v23 fail, sdk: %d, error: %s, try to fallback to V14", Build.VERSION.SDK_INT, e.getMessage());
                NativeLibInstallerV14.install(classLoader, libFolder);
            }
        }
    }

    /**
     * For loaders whose makePathElements takes just a list of directories.
     */
    private static final class NativeLibInstallerV25 {
        static void install(ClassLoader classLoader, File libFolder) throws IllegalAccessException, NoSuchFieldException, NoSuchMethodException, InvocationTargetException {
            Field pathListField = ShareReflectUtil.findField(classLoader, "pathList");
            Object dexPathList = pathListField.get(classLoader);
            Field nativeLibraryDirectoriesField = ShareReflectUtil.findField(dexPathList, "nativeLibraryDirectories");
            // When the field holds a list, that same list is edited in place below; the fallback
            // list is used only to build the elements.
            List<File> libDirs = (List) nativeLibraryDirectoriesField.get(dexPathList);
            if (libDirs == null) {
                libDirs = new ArrayList(2);
            }

            Iterator<File> iterator = libDirs.iterator();

            // Only the first entry equal to libFolder is removed, and the folder is then
            // reinserted at index 0. For example, [A, F, B] with folder F becomes [F, A, B].
            while (iterator.hasNext()) {
                File libDir = iterator.next();
                if (libFolder.equals(libDir)) {
                    iterator.remove();
                    break;
                }
            }

            libDirs.add(0, libFolder);
            Field systemLibraryDirectoriesField = ShareReflectUtil.findField(dexPathList, "systemNativeLibraryDirectories");
            List<File> systemLibDirs = (List) systemLibraryDirectoriesField.get(dexPathList);
            if (systemLibDirs == null) {
                systemLibDirs = new ArrayList(2);
            }

            // Application directories come before system ones in the merged list.
            List<File> completeLibDirs = new ArrayList(libDirs.size() + systemLibDirs.size() + 1);
            completeLibDirs.addAll(libDirs);
            completeLibDirs.addAll(systemLibDirs);
            Method makePathElementsMethod = ShareReflectUtil.findMethod(dexPathList, "makePathElements", List.class);
            // Library lookups go through nativeLibraryPathElements, so the elements are rebuilt
            // from the merged list and stored. Reordering the directory list alone would not
            // change the search.
            Object[] elements = (Object[]) makePathElementsMethod.invoke(dexPathList, completeLibDirs);
            Field nativeLibraryPathElementsField = ShareReflectUtil.findField(dexPathList, "nativeLibraryPathElements");
            nativeLibraryPathElementsField.set(dexPathList, elements);
        }
    }

    /**
     * Same steps as V25, differing only in the makePathElements signature it looks up.
     */
    private static final class NativeLibInstallerV23 {
        static void install(ClassLoader classLoader, File libFolder) throws IllegalAccessException, NoSuchFieldException, NoSuchMethodException, InvocationTargetException {
            Field pathListField = ShareReflectUtil.findField(classLoader, "pathList");
            Object dexPathList = pathListField.get(classLoader);
            Field nativeLibraryDirectoriesField = ShareReflectUtil.findField(dexPathList, "nativeLibraryDirectories");
            List<File> libDirs = (List) nativeLibraryDirectoriesField.get(dexPathList);
            if (libDirs == null) {
                libDirs = new ArrayList(2);
            }

            Iterator<File> iterator = libDirs.iterator();

            while (iterator.hasNext()) {
                File libDir = iterator.next();
                if (libFolder.equals(libDir)) {
                    iterator.remove();
                    break;
                }
            }

            libDirs.add(0, libFolder);
            Field systemLibraryDirectoriesField = ShareReflectUtil.findField(dexPathList, "systemNativeLibraryDirectories");
            List<File> systemLibDirs = (List) systemLibraryDirectoriesField.get(dexPathList);
            if (systemLibDirs == null) {
                systemLibDirs = new ArrayList(2);
            }

            List<File> completeLibDirs = new ArrayList(libDirs.size() + systemLibDirs.size() + 1);
            completeLibDirs.addAll(libDirs);
            completeLibDirs.addAll(systemLibDirs);
            Method makePathElementsMethod = ShareReflectUtil.findMethod(dexPathList, "makePathElements", List.class, File.class, List.class);
            // Called with a null second argument and a fresh empty list as the third.
            Object[] elements = (Object[]) makePathElementsMethod.invoke(dexPathList, completeLibDirs, null, new ArrayList());
            Field nativeLibraryPathElementsField = ShareReflectUtil.findField(dexPathList, "nativeLibraryPathElements");
            nativeLibraryPathElementsField.set(dexPathList, elements);
        }
    }

    /**
     * For loaders whose nativeLibraryDirectories holds a File array rather than a list; the array
     * is replaced, not edited.
     */
    private static final class NativeLibInstallerV14 {
        static void install(ClassLoader classLoader, File libFolder) throws IllegalAccessException, NoSuchFieldException {
            Field pathListField = ShareReflectUtil.findField(classLoader, "pathList");
            Object dexPathList = pathListField.get(classLoader);
            Field nativeLibraryDirectoriesField = ShareReflectUtil.findField(dexPathList, "nativeLibraryDirectories");
            File[] nativeLibDirs = (File[]) nativeLibraryDirectoriesField.get(dexPathList);
            // A null array throws NullPointerException here, and install lets it escape.
            List<File> libDirsList = new ArrayList(nativeLibDirs.length + 1);
            libDirsList.add(libFolder);

            // Unlike the list versions, every entry equal to libFolder is dropped, so [F, A, F]
            // becomes [F, A].
            for (File nativeLibDir : nativeLibDirs) {
                if (!libFolder.equals(nativeLibDir)) {
                    libDirsList.add(nativeLibDir);
                }
            }

            File[] libDirArray = new File[libDirsList.size()];
            libDirsList.toArray(libDirArray);
            nativeLibraryDirectoriesField.set(dexPathList, libDirArray);
        }
    }
}
