/*
 * Extracts a zip file into a target directory, entry by entry, creating directories as needed and
 * copying each file's bytes through a small buffer. A name containing "../" is rejected with an
 * exception. A file entry whose canonical path falls outside the target stops the extraction. Both
 * streams are closed on success and on failure.
 */
package zip;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.io.IoUtils;

public final class ZipUtils {
    public static void unzip(String str, String str2) throws Throwable {
        ZipInputStream zipInputStream = new ZipInputStream(new FileInputStream(str));
        try {
            while (true) {
                ZipEntry nextEntry = zipInputStream.getNextEntry();
                if (nextEntry == null) {
                    break;
                }
                String name = nextEntry.getName();
                if (name.contains("../")) {
                    throw new SecurityException("Invalid zip entry found!");
                } else if (nextEntry.isDirectory()) {
                    // Directory names end with '/', which is dropped before the folders are
                    // created.
                    new File(str2 + File.separator + name.substring(0, name.length() - 1)).mkdirs();
                } else {
                    File file = new File(str2 + File.separator + name);
                    File file2 = new File(str2);
                    // Only entries that resolve inside the target directory are extracted
                    boolean z = false;
                    try {
                        String canonicalPath = file.getCanonicalPath();
                        String canonicalPath2 = file2.getCanonicalPath();
                        // The trailing separator keeps a sibling such as /data/out2 from matching
                        // the prefix /data/out.
                        if (!canonicalPath2.endsWith("/")) {
                            canonicalPath2 = canonicalPath2 + "/";
                        }
                        z = canonicalPath.startsWith(canonicalPath2);
                    } catch (IOException unused) {
                    }
                    // A path that cannot be resolved also counts as outside. The loop then ends,
                    // later entries are not extracted, and the call returns normally.
                    if (!z) {
                        break;
                    }
                    if (!file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }
                    // The file is created empty first and then filled; an existing file is
                    // overwritten.
                    file.createNewFile();
                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    try {
                        byte[] bArr = new byte[1024];
                        while (true) {
                            // Copies the current entry's data in chunks of up to 1024 bytes until
                            // the stream reports its end.
                            int read = zipInputStream.read(bArr);
                            if (read == -1) {
                                break;
                            }
                            fileOutputStream.write(bArr, 0, read);
                            fileOutputStream.flush();
                        }
                    } catch (Throwable th) {
                        IoUtils.closeQuietly(fileOutputStream);
                        throw th;
                    }
                    IoUtils.closeQuietly(fileOutputStream);
                }
            }
        } catch (Throwable th) {
            // On any failure the input stream is closed and the error is rethrown unchanged.
            IoUtils.closeQuietly(zipInputStream);
            throw th;
        }
        IoUtils.closeQuietly(zipInputStream);
    }
}
