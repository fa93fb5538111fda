/*
 * Receives documents picked through the storage access framework and copies each one into the
 * local_book folder under the download root, inside a posted runnable. A second post then hands
 * the copied items to the controller's import service. copyToLocalBook reads the name and size
 * from the content resolver. It then picks a target name that does not clash with different
 * content, and either copies the stream there or reuses an identical existing file. A uri that
 * fails at any step is dropped, so the import runs only with the items that made it through.
 */
package com.uc.application.novel.sdcard;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.uc.asm.bcmod.java_io_File;
import com.uc.util.base.thread.ThreadManager;
import com.alrivik.config.PathConfig;
import hash.Md5Utils;
import util.CursorCloser;
import app.saf.SafUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

class ImportPickCallback implements SafUtils.PickCallback {
    final NovelSdcardImportController controller;
    final Context context;

    ImportPickCallback(NovelSdcardImportController controller, Context context) {
        this.controller = controller;
        this.context = context;
    }

    @Override
    public void onUrisSelected(@Nullable final List<? extends Uri> uris) {
        // A null or empty selection does nothing, and no import is started.
        if (uris != null && uris.size() != 0) {
            ThreadManager.post(0, new Runnable() {
                @Override
                public void run() {
                    // Filled only inside this runnable, and read by the second runnable after the
                    // loop has finished.
                    List<ImportItem> list = new ArrayList<>();
                    for (Uri uri : uris) {
                        ImportItem item = copyToLocalBook(ImportPickCallback.this.context, uri);
                        if (item != null) {
                            list.add(item);
                        }
                    }
                    // If every uri failed, importFiles is never called.
                    if (list.size() > 0) {
                        ThreadManager.post(2, new Runnable() {
                            @Override
                            public void run() {
                                NovelSdcardImportController.getImportServiceOf(ImportPickCallback.this.controller).importFiles(list);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * 将选中的文件复制到本地书籍目录；同名文件内容相同则复用，不同则在文件名后加序号
     */
    private ImportItem copyToLocalBook(Context context, Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        // Name and size come from the provider's _display_name and _size columns. A null cursor
        // leaves displayName null, which ends the copy at the empty-name check below.
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        String displayName = null;
        long size = 0L;
        if (cursor != null) {
            try {
                // An empty result or a missing column returns null; the cursor is still closed in
                // finally in each of these cases.
                if (!cursor.moveToFirst()) {
                    return null;
                }
                displayName = cursor.getString(cursor.getColumnIndexOrThrow("_display_name"));
                size = cursor.getLong(cursor.getColumnIndexOrThrow("_size"));
            } catch (Exception e) {
                return null;
            } finally {
                CursorCloser.closeCursor(cursor);
            }
        }
        if (TextUtils.isEmpty(displayName)) {
            return null;
        }
        File dir = new File(PathConfig.getDownloadRootPath() + "/local_book");
        if (!dir.exists()) {
            java_io_File.mkdir(dir);
        }
        // Each pass tries one candidate name: index 0 is the display name itself, and index n
        // inserts n before the extension, e.g. book.txt, then book1.txt, then book2.txt.
        int index = 0;
        String[] nameParts = null;
        String sourceMd5 = null;
        String path;
        while (true) {
            File target;
            if (index == 0) {
                target = new File(dir, displayName);
            } else {
                if (nameParts == null) {
                    // Splits only at the last dot, so a.b.txt gives [a.b, txt]. The split is done
                    // once and reused for every later index.
                    nameParts = displayName.split("\\.(?=[^.]*$)");
                }
                // A name without an extension cannot be numbered, so a clash with different
                // content on such a name gives up.
                if (nameParts.length < 2) {
                    path = null;
                    break;
                }
                target = new File(dir, nameParts[0] + index + "." + nameParts[1]);
            }
            // Canonical-path check: a display name such as ../x.txt resolves outside local_book
            // and ends the copy with no file written.
            if (!isInsideDir(dir, target)) {
                path = null;
                break;
            }
            // A free name is copied to. An IOException leaves path null, and the loop stops in
            // either case.
            if (!target.exists()) {
                InputStream input = null;
                FileOutputStream output = null;
                try {
                    input = context.getContentResolver().openInputStream(uri);
                    output = new FileOutputStream(target);
                    CursorCloser.copyStream(input, output);
                    path = target.getPath();
                } catch (IOException e) {
                    path = null;
                } finally {
                    CursorCloser.closeStream(input);
                    CursorCloser.closeStream(output);
                }
                break;
            }
            // The source digest is computed at most once per uri and then compared with each
            // existing candidate.
            if (sourceMd5 == null) {
                InputStream input = null;
                try {
                    input = context.getContentResolver().openInputStream(uri);
                    byte[] digest = null;
                    if (input != null) {
                        try {
                            MessageDigest md = MessageDigest.getInstance("MD5");
                            if (md != null) {
                                byte[] buffer = new byte[8192];
                                int read;
                                while ((read = input.read(buffer)) != -1) {
                                    md.update(buffer, 0, read);
                                }
                                digest = md.digest();
                            }
                        } catch (Exception e) {
                            // 读取失败时按空摘要处理
                        }
                    }
                    sourceMd5 = Md5Utils.toHex(digest);
                } catch (FileNotFoundException e) {
                    path = null;
                    break;
                } finally {
                    CursorCloser.closeStream(input);
                }
            }
            // Matching content means the book is already there, so the existing path is reused and
            // nothing is copied.
            if (TextUtils.equals(sourceMd5, Md5Utils.getFileMd5(target))) {
                path = target.getPath();
                break;
            }
            // Different content under this name: try the next numbered name.
            index++;
        }
        // Every failure branch above leaves path null, so no item is built.
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        ImportItem item = new ImportItem();
        item.setPath(path);
        item.setDisplayName(displayName);
        item.setSize(size);
        return item;
    }

    /**
     * True only when target's canonical path lies strictly below dir. The directory itself and
     * canonicalization errors both count as outside.
     */
    private static boolean isInsideDir(File dir, File target) {
        try {
            String base = dir.getCanonicalPath();
            String child = target.getCanonicalPath();
            return child.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
}
