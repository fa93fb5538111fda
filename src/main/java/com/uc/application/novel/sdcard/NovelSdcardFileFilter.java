/*
 * Decides which sdcard entries count as importable books and what name to show for each. accept
 * rejects hidden entries, limits .txt files to a size range and accepts .epub files. It resolves
 * 32-character .ucnovel/.sqnovel names, and directory names under rootPath, through the catalog
 * service. As a side effect accept leaves the display name in currentName, which the scanner reads
 * right after a true result, so one filter instance serves one scan at a time. The size limits are
 * read in kilobytes from NovelTextProvider at construction.
 */
package com.uc.application.novel.sdcard;

import android.text.TextUtils;

import com.uc.application.novel.model.domain.Book;
import com.uc.application.novel.model.manager.QuavaNexManager;
import com.uc.application.novel.service.TelvoViaService;
import com.uc.application.novel.util.NovelUtils;
import catalog.NovelCatalogInfo;
import hashutil.Md5Utils;
import storage.FileDirs;
import quark.novel.util.NovelTextProvider;
import quark.novel.util.NovelUrlUtils;
import util.StringUtils2;

public class NovelSdcardFileFilter implements NovelFileFilter {
    protected TelvoViaService catalogService;
    /**
     * Display name of the entry last passed to accept; valid only until the next call.
     */
    protected String currentName = "";
    /**
     * Base directory prefix used to pick which directories need a catalog name.
     */
    protected String rootPath = "";
    /**
     * Default lower bound in bytes: 30 × 1024 = 30720, i.e. 30 KB.
     */
    private long minSize = 30720;
    /**
     * Default upper bound in bytes: 60 × 1024 × 1024 = 62914560, i.e. 60 MB.
     */
    private long maxSize = 62914560;
    /**
     * When true, .txt files are checked against the size range and the bounds are reloaded from
     * text settings.
     */
    private boolean isTxtSpecial = true;

    public NovelSdcardFileFilter(TelvoViaService service) {
        init(service, true);
    }

    public NovelSdcardFileFilter(TelvoViaService service, boolean isTxtSpecial) {
        init(service, isTxtSpecial);
    }

    private void init(TelvoViaService service, boolean isTxtSpecial) {
        this.isTxtSpecial = isTxtSpecial;
        this.catalogService = service;
        String rootPath = "";
        // A failure here is swallowed and leaves rootPath empty, and every path then passes the
        // startsWith check in accept.
        try {
            rootPath = FileDirs.getBaseDir();
        } catch (Exception ignored) {
        }
        String userId = "";
        if (!TextUtils.isEmpty(userId)) {
            Book book = QuavaNexManager.getInstance().getBookForUser(userId);
            if (book == null) {
                rootPath += java.io.File.separator;
            } else if (book.getType() == 4) {
                rootPath += Md5Utils.md5(userId) + java.io.File.separator;
            } else if (book.getType() == 7) {
                int defaultType = NovelUtils.defaultType;
                rootPath += "epub" + java.io.File.separator + book.getTitle() + java.io.File.separator;
            } else {
                rootPath += java.io.File.separator;
            }
        }
        this.rootPath = rootPath;
        if (this.isTxtSpecial) {
            // Both settings are kilobyte counts; for example the minimum default "30" gives 30 ×
            // 1024 = 30720 bytes.
            String minSizeText = NovelTextProvider.resolveText("book_txt_size1", "30");
            String maxSizeText = NovelTextProvider.resolveText("book_txt_size2", NovelUrlUtils.FLAG_KEY);
            try {
                // The minimum is stored before the maximum is parsed, so if only the maximum fails
                // to parse, the new minimum is kept along with the default maximum.
                long parseLong = Long.parseLong(minSizeText) * 1024;
                this.minSize = parseLong;
                this.maxSize = Long.parseLong(maxSizeText) * 1024;
            } catch (Exception ignored) {
            }
        }
    }

    public boolean accept(java.io.File file) {
        // The raw file name is the default display name; later steps may replace it.
        this.currentName = file.getName();
        if (file.isHidden()) {
            return false;
        }
        if (file.isDirectory()) {
            // Directories under rootPath pass only if the catalog yields a name; directories
            // elsewhere always pass.
            if (file.getPath().startsWith(this.rootPath)) {
                String name = resolveName(this.currentName, true, 4);
                if (!StringUtils2.isEmpty(name)) {
                    this.currentName = name;
                    return true;
                }
                return false;
            }
            return true;
        }
        // Plain text files outside the configured size range are skipped
        if (this.currentName.toLowerCase().endsWith(".txt") && this.isTxtSpecial && (file.length() < this.minSize || file.length() > this.maxSize)) {
            return false;
        }
        // currentName is reset to the part after the last separator; with no separator, or one
        // only at index 0, the whole path is used.
        String path = file.getPath();
        boolean shouldAccept = false;
        if (!StringUtils2.isEmpty(path)) {
            int index = path.lastIndexOf(java.io.File.separator);
            if (index <= 0) {
                this.currentName = path;
            } else {
                this.currentName = path.substring(index + 1);
            }
            String lowerCase = path.toLowerCase();
            if (lowerCase.endsWith(".txt")) {
                // Text files whose name starts with chapter_download_ are rejected.
                if (!this.currentName.startsWith("chapter_download_")) {
                    shouldAccept = true;
                }
            } else if (lowerCase.endsWith(".ucnovel") || lowerCase.endsWith(".sqnovel")) {
                // Strips the extension, so "abc.ucnovel" is looked up as "abc"; a base name that
                // is not 32 characters long is kept as it is and accepted.
                int index2 = this.currentName.lastIndexOf(".");
                String baseName = this.currentName.substring(0, index2);
                boolean isSqnovel = lowerCase.endsWith(".sqnovel");
                String resolved = resolveName(baseName, false, 4);
                if (!StringUtils2.isEmpty(resolved)) {
                    this.currentName = resolved;
                    shouldAccept = true;
                }
            } else if (lowerCase.endsWith(".epub")) {
                // EPUB files are accepted with no size check; any other extension is rejected.
                shouldAccept = true;
            }
        }
        return shouldAccept;
    }

    /**
     * Returns "" to reject, the name itself when it is not 32 characters long, and otherwise the
     * catalog's book name (nameOnly) or "bookName&&-&&author".
     */
    protected String resolveName(String name, boolean nameOnly, int bookType) {
        if (StringUtils2.isEmpty(name)) {
            return "";
        }
        // Only names of 32 characters are looked up in the catalog
        if (name.length() != 32) {
            return name;
        }
        // Book type 4 queries catalog kind 2; any other type queries kind 1.
        NovelCatalogInfo catalogInfo = this.catalogService.queryCatalogInfo(name, bookType == 4 ? 2 : 1);
        // A 32-character name with no catalog entry, or with an empty book name, is rejected.
        if (catalogInfo == null || StringUtils2.isEmpty(catalogInfo.bookName)) {
            return "";
        }
        if (nameOnly) {
            return catalogInfo.bookName;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(catalogInfo.bookName);
        int defaultType = NovelUtils.defaultType;
        sb.append("&&-&&");
        sb.append(catalogInfo.author);
        return sb.toString();
    }
}
