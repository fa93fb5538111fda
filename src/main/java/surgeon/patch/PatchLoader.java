/*
 * Installs, loads and removes hot-patch jars stored in the app's files directory as
 * surgeon<priority>.jar. applyPatchFile opens the jar with a DexClassLoader and asks its generated
 * PatchClassProvider for the names of the patched classes. For each name, it stores a fresh
 * instance of that name plus "$surgeon" in the class's static $surgeonFlag. One loader and one
 * signature are shared by all priorities, so applying a different file first clears the fields set
 * from the previous one. installPatch puts a file in place and applies it; clearAllPatches resets
 * the fields and deletes the files.
 */
package surgeon.patch;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.alibaba.surgeon.patch.IPatchClassProvider;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;

public class PatchLoader {

    private final Context context;
    private final File patchDir;
    private final File optimizedDir;
    /**
     * Loader of the currently applied jar; null until applyPatchFile first creates one, and again
     * after clearAllPatches.
     */
    private DexClassLoader classLoader;
    /**
     * The jar's absolute path, length and modification time joined with underscores; a change in
     * any of them forces a new loader.
     */
    private String patchSignature;

    public PatchLoader(Context context) {
        this.context = context;
        patchDir = new File(context.getFilesDir(), "surgeon");
        if (!patchDir.isDirectory()) {
            patchDir.mkdirs();
        }
        optimizedDir = new File(context.getCacheDir(), "surgeon-opt");
        if (!optimizedDir.isDirectory()) {
            optimizedDir.mkdirs();
        }
    }

    private void clearPatchFields(DexClassLoader classLoader) {
        if (classLoader == null) {
            return;
        }
        try {
            Class<?> provider =
                    Class.forName("com.alibaba.surgeon.patch.generated.PatchClassProvider", true, classLoader);
            IPatchClassProvider classProvider = (IPatchClassProvider) provider.newInstance();
            String[] classes = classProvider.patchedClasses();
            for (String clazz : classes) {
                try {
                    // With parent-first delegation this resolves to the class the app already
                    // runs, so nulling its $surgeonFlag sends its methods back to their own code.
                    Class<?> cls = classLoader.loadClass(clazz);
                    Field field = cls.getDeclaredField("$surgeonFlag");
                    field.setAccessible(true);
                    field.set(null, null);
                } catch (Exception e) {
                    // A failure for one class is logged and the loop goes on, so the remaining
                    // classes are still reset.
                    SurgeonLog.logError("Failed to clear patch field for class: " + clazz, e);
                }
            }
        } catch (Exception e) {
            SurgeonLog.logError("Failed to clear static references", e);
        }
    }

    private boolean applyPatchFile(int priority) {
        File patchFile = new File(patchDir, "surgeon" + priority + ".jar");
        if (!patchFile.exists()) {
            Log.e("surgeon", "patch file is not exist, " + patchFile.getPath());
            return false;
        }
        // Android 14 and later refuse to load dynamic code from a writable file, so the jar is
        // made read-only first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && patchFile.canWrite()) {
            patchFile.setReadOnly();
        }
        try {
            // For example, ".../surgeon/surgeon1.jar_2048_5000"; rewriting the file changes its
            // length or time, so the cached loader is replaced instead of reused.
            String impl = patchFile.getAbsolutePath() + "_" + patchFile.length() + "_" + patchFile.lastModified();
            if (classLoader == null || !impl.equals(this.patchSignature)) {
                // The old patch's instances are removed from the static fields before its loader
                // is replaced, so no class keeps dispatching into a jar that is no longer current.
                if (classLoader != null) {
                    // clean old patch.
                    clearPatchFields(classLoader);
                }
                // Native libraries resolve from the lib directory beside files, and PatchLoader's
                // loader is the parent, so app classes are found before any copies in the jar.
                final File libDir = new File(context.getFilesDir().getParentFile(), "lib");
                classLoader =
                        new DexClassLoader(patchFile.getPath(), optimizedDir.getPath(), libDir.getPath(), PatchLoader.class.getClassLoader());
                this.patchSignature = impl;
            }

            // This also runs when the loader was reused, so each call puts fresh patch instances
            // into the fields.
            Class<?> provider =
                    Class.forName("com.alibaba.surgeon.patch.generated.PatchClassProvider", true, classLoader);
            IPatchClassProvider classProvider = (IPatchClassProvider) provider.newInstance();
            String[] classes = classProvider.patchedClasses();
            for (String clazz : classes) {
                try {
                    // The "$surgeon" companion class comes from the patch jar, and its no-argument
                    // constructor builds the object stored in the field.
                    Class<?> cls = classLoader.loadClass(clazz + "$surgeon");
                    Object instance = cls.newInstance();
                    cls = classLoader.loadClass(clazz);
                    Field field = cls.getDeclaredField("$surgeonFlag");
                    field.setAccessible(true);
                    field.set(null, instance);
                } catch (Exception e) {
                    SurgeonLog.logError("Exception while patching class: " + clazz, e);
                    // A failure on any class undoes all of them, including those set earlier in
                    // this loop, so the patch is not left half applied.
                    clearPatchFields(classLoader);
                    return false;
                }
            }
            return true;
        } catch (Throwable tr) {
            SurgeonLog.logError("Failed to load patch: " + patchFile.getAbsolutePath(), tr);
            return false;
        }
    }

    /**
     * Applies a jar that is already installed; the result is false if the file is missing or any
     * class could not be patched.
     */
    public boolean loadPatch(int priority) {
        return applyPatchFile(priority);
    }

    /**
     * Removes every priority at once: fields are reset, the files in both directories are deleted,
     * and the loader and signature are dropped so the next load builds a new loader.
     */
    public boolean clearAllPatches() {
        try {
            clearPatchFields(classLoader);
            boolean result = true;
            final File[] patchFiles = patchDir.listFiles();
            for (File patchFile : patchFiles) {
                // A failed delete only marks the result false; the loop still tries the remaining
                // files.
                if (!patchFile.delete()) {
                    result = false;
                }
            }
            final File[] patchArtifacts = optimizedDir.listFiles();
            for (File artifact : patchArtifacts) {
                if (!artifact.delete()) {
                    result = false;
                }
            }
            classLoader = null;
            this.patchSignature = null;
            return result;
        } catch (Throwable tr) {
            SurgeonLog.logError("clear patch failed.", tr);
            return false;
        }
    }

    public boolean installPatch(File input, int priority) {
        // The priority picks the file name, for example surgeon1.jar for priority 1, replacing any
        // jar already installed there.
        File dest = new File(patchDir, "surgeon" + priority + ".jar");
        if (dest.exists()) {
            dest.delete();
        }
        // Renaming moves the file without copying but can fail, for example across file systems;
        // the bytes are then copied in 1024-byte chunks and input stays in place.
        boolean result = input.renameTo(dest);
        if (!result) {
            try (FileInputStream fin = new FileInputStream(input);
                 FileOutputStream fout = new FileOutputStream(dest)) {
                byte[] b = new byte[1024];
                int len;
                while ((len = fin.read(b)) != -1) {
                    fout.write(b, 0, len);
                }
            } catch (IOException e) {
                SurgeonLog.logError("failed to copy patch file.", e);
                return false;
            }
        }
        // If the new jar's length or modification time differs from the loaded one, applyPatchFile
        // builds a fresh loader; otherwise the existing loader is reused.
        return applyPatchFile(priority);
    }

    /**
     * Checks only that the file exists, not whether it can be loaded.
     */
    public boolean hasPatch(int priority) {
        File patchFile = new File(patchDir, "surgeon" + priority + ".jar");
        return patchFile.exists();
    }

}
