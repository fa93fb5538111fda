/*
 * Copies picked PDFs or images into the app cache. importFiles purges sessions older than a day,
 * validates each source, copies it and returns absolute paths in input order; any failure deletes
 * the whole session and returns null. cleanupStaleImports deletes the sessions holding given
 * copied paths. Both share the meltabex/cloud_import root.
 */
package app.belmevia;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.skbase.belmevia.SKCloudFileType;
import com.uc.asm.bcmod.java_io_File;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import belmevia.SelectedFile;

import appcontext.AppContextHolder;

/**
 * Copies picked files into a fresh session directory under the cache's meltabex/cloud_import, one
 * numbered subdirectory per item.
 */
public final class CloudImporter {
    /**
     * Lowercase only; isValidSource lowercases names before the lookup.
     */
    private static final Set<String> imageExtensions = new HashSet<>(
            Arrays.asList("jpg", "jpeg", "png", "webp", "bmp", "heic", "heif"));

    private static void copyFile(File from, File to) throws IOException {
        try (FileInputStream in = new FileInputStream(from);
             FileOutputStream out = new FileOutputStream(to)) {
            // 32 KiB chunks. FileOutputStream truncates an existing destination, and
            // try-with-resources closes both streams on error.
            byte[] buffer = new byte[32 * 1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();
        }
    }

    private static void deleteRecursively(File file) {
        // Children go first because File.delete fails on a non-empty directory; a null listFiles
        // ends the recursion.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    public static void cleanupStaleImports(@Nullable List<String> sourcePaths) {
        File importRoot = new File(AppContextHolder.getAppContext().getCacheDir(), "meltabex/cloud_import");
        if (sourcePaths == null || sourcePaths.isEmpty()) {
            return;
        }
        // An IOException on any path stops the cleanup with nothing deleted, because deletion
        // starts only after every path resolves.
        try {
            File canonicalImportRoot = importRoot.getCanonicalFile();
            Set<File> sessionDirs = new HashSet<>();
            for (String sourcePath : sourcePaths) {
                File sourceParent = new File(sourcePath).getCanonicalFile().getParentFile();
                // Climbs to the directory whose parent is the root. Example: root/abc/0/photo.jpg
                // starts at root/abc/0, climbs once to root/abc and stops. Paths outside the root
                // reach null and are skipped.
                while (sourceParent != null && !canonicalImportRoot.equals(sourceParent.getParentFile())) {
                    sourceParent = sourceParent.getParentFile();
                }
                if (sourceParent != null) {
                    sessionDirs.add(sourceParent);
                }
            }
            for (File sessionDir : sessionDirs) {
                deleteRecursively(sessionDir);
            }
        } catch (IOException ignored) {
        }
    }

    private static boolean isValidSource(File file, SelectedFile selectedFile, SKCloudFileType fileType) {
        if (!file.isFile() || !file.canRead() || file.length() <= 0) {
            return false;
        }
        String originalName = selectedFile.getName().toLowerCase(Locale.ROOT);
        String fileName = file.getName().toLowerCase(Locale.ROOT);
        String mimeType = selectedFile.getMimeType().toLowerCase(Locale.ROOT);
        // For a PDF, either name must end in .pdf, and the MIME type must be empty, "pdf" or
        // "application/pdf".
        if (fileType == SKCloudFileType.PDF) {
            return (originalName.endsWith(".pdf") || fileName.endsWith(".pdf"))
                    && (mimeType.isEmpty() || "pdf".equals(mimeType) || "application/pdf".equals(mimeType));
        }

        int originalDotIndex = originalName.lastIndexOf('.');
        // No dot or a trailing dot gives an empty extension, e.g. both "scan." and "scan" yield
        // "".
        String originalExtension = originalDotIndex >= 0 && originalDotIndex != originalName.length() - 1
                ? originalName.substring(originalDotIndex + 1) : "";
        // Falls back to the on-disk name's extension only when the picked name has no image
        // extension.
        if (!imageExtensions.contains(originalExtension)) {
            int fileDotIndex = fileName.lastIndexOf('.');
            originalExtension = fileDotIndex >= 0 && fileDotIndex != fileName.length() - 1
                    ? fileName.substring(fileDotIndex + 1) : "";
        }
        // "IMG.JPG" with "image/jpeg" passes as jpg; a .png with "text/plain" fails.
        return imageExtensions.contains(originalExtension)
                && (mimeType.isEmpty() || mimeType.startsWith("image/") || originalExtension.equals(mimeType));
    }

    @Nullable
    public static List<String> importFiles(@NonNull List<SelectedFile> selectedFiles,
                                           @NonNull SKCloudFileType fileType) {
        File importRoot = new File(AppContextHolder.getAppContext().getCacheDir(), "meltabex/cloud_import");
        // An empty selection returns null before any purge or directory creation.
        if (selectedFiles.isEmpty()) {
            return null;
        }

        File[] sessions = importRoot.listFiles();
        if (sessions != null) {
            // 24*60*60*1000 = 86,400,000 ms, so sessions last modified over a day ago are purged.
            long expireBefore = System.currentTimeMillis() - 24 * 60 * 60 * 1000L;
            for (File session : sessions) {
                if (session.lastModified() < expireBefore) {
                    deleteRecursively(session);
                }
            }
        }

        File sessionDir = new File(importRoot, UUID.randomUUID().toString());
        // mkdirs returns false when the directory exists, so the isDirectory check keeps that
        // case; any other failure returns null.
        if (!sessionDir.mkdirs() && !sessionDir.isDirectory()) {
            return null;
        }

        List<String> result = new ArrayList<>(selectedFiles.size());
        try {
            // The trailing separator stops the prefix test below from matching a sibling such as
            // <session>x.
            String sessionRoot = sessionDir.getCanonicalPath() + File.separator;
            for (int index = 0; index < selectedFiles.size(); index++) {
                SelectedFile selectedFile = selectedFiles.get(index);
                File sourceFile = new File(selectedFile.getPath()).getCanonicalFile();
                // A single bad source fails the entire import; files already copied are removed
                // with the session in the catch.
                if (!isValidSource(sourceFile, selectedFile, fileType)) {
                    throw new IOException("Invalid cloud import source");
                }
                // getName strips directory parts, e.g. "../../a.jpg" becomes "a.jpg"; an empty
                // name falls back to the source's name.
                String selectedName = new File(selectedFile.getName()).getName();
                String sourceName = sourceFile.getName();
                String fileName = selectedName.isEmpty() ? new File(sourceName).getName() : selectedName;
                if (fileName.isEmpty()) {
                    fileName = "cloud_import_file";
                }
                // One subdirectory per index keeps two picks with the same name apart: 0/a.jpg and
                // 1/a.jpg.
                File itemDir = new File(sessionDir, String.valueOf(index));
                if (!java_io_File.mkdir(itemDir) && !itemDir.isDirectory()) {
                    throw new IOException("Cloud import item directory creation failed");
                }
                File destination = new File(itemDir, fileName);
                if (!destination.getCanonicalPath().startsWith(sessionRoot)) {
                    throw new IOException("Invalid cloud import target");
                }
                copyFile(sourceFile, destination);
                if (!destination.isFile() || destination.length() <= 0) {
                    throw new IOException("Cloud import file copy failed");
                }
                result.add(destination.getAbsolutePath());
            }
            return result;
        } catch (IOException e) {
            deleteRecursively(sessionDir);
            return null;
        }
    }
}
