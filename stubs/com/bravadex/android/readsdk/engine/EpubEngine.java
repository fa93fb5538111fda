package com.bravadex.android.readsdk.engine;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bravadex.android.readsdk.bean.CatalogInfo;
import com.bravadex.android.readsdk.bean.ReadPageContent;
import com.bravadex.android.readsdk.bean.ReadPageInfo;
import com.bravadex.android.readsdk.controller.ReadBookData;
import com.bravadex.android.readsdk.exception.ReadSdkException;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Stand-in for the native book engine behind the file chapter controller (book key, hyphenation
 * and regex dictionaries, anchors, chapters and catalog). The engine is not part of this program:
 * this stand-in reads a plain-text (.txt) book, split into chapters at heading lines ("Chapter
 * ..." or the CJK chapter heading form; text before the first heading is a chapter of its own),
 * each chapter's text handed on as its page content; any other file is an empty book. It knows no
 * anchors.
 */
public class EpubEngine {

    private static final Pattern HEADING =
            Pattern.compile("^\\s*(chapter\\s+\\S+.*|\u7b2c\\S{1,9}[\u7ae0\u56de\u8282\u5377].*)$",
                    Pattern.CASE_INSENSITIVE);

    /** The book split last: its path, and the title and text of each chapter. */
    private String splitPath;
    private final List<String[]> chapters = new ArrayList<>();

    private synchronized List<String[]> chapters(@Nullable ReadBookData book) throws ReadSdkException {
        String path = book != null ? book.getFilePath() : null;
        if (path == null || path.equals(splitPath)) {
            return path == null ? new ArrayList<String[]>() : chapters;
        }
        chapters.clear();
        splitPath = path;
        if (!path.toLowerCase().endsWith(".txt")) {
            return chapters;
        }
        String text;
        try {
            text = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            splitPath = null;
            throw new ReadSdkException("book file can not be read: " + path);
        }
        String title = "";
        StringBuilder body = new StringBuilder();
        for (String line : text.replace("\r\n", "\n").split("\n")) {
            boolean heading = HEADING.matcher(line).matches();
            // A heading starts a new chapter unless the text so far is blank.
            if (heading && body.toString().trim().length() > 0) {
                chapters.add(new String[]{title, body.toString()});
                body.setLength(0);
            }
            if (heading) {
                title = line.trim();
            }
            body.append(line).append('\n');
        }
        if (body.toString().trim().length() > 0) {
            chapters.add(new String[]{title, body.toString()});
        }
        return chapters;
    }

    /** The key the engine gives the book file; the file path itself here. */
    @Nullable
    public String getBookKey(@Nullable String bookPath) throws ReadSdkException {
        return bookPath;
    }

    /** A dictionary resource of the given type; the stand-in has no use for it. */
    public void addResource(int type, @NonNull byte[] data) {
    }

    /** The page of the anchor, or -1 when it is not found (always, for the empty book). */
    public int findAnchorPage(@Nullable ReadBookData book, @Nullable String anchor) {
        return -1;
    }

    public int loadChapterCount(@Nullable ReadBookData book) throws ReadSdkException {
        return chapters(book).size();
    }

    /** The chapter with its title and its text as page content; not yet laid out into pages. */
    @Nullable
    public ReadPageInfo loadChapterInfo(@Nullable ReadBookData book, int chapterIndex) throws ReadSdkException {
        List<String[]> all = chapters(book);
        if (chapterIndex < 0 || chapterIndex >= all.size()) {
            return null;
        }
        ReadPageInfo info = new ReadPageInfo(chapterIndex);
        info.setChapterName(all.get(chapterIndex)[0]);
        info.setCharCount(all.get(chapterIndex)[1].length());
        info.setLocalFile(true);
        ReadPageContent content = new ReadPageContent();
        content.setContent(all.get(chapterIndex)[1]);
        info.setPageContent(content);
        return info;
    }

    /** One catalog entry per chapter that has a heading. */
    @NonNull
    public List<CatalogInfo> loadCatalog(@Nullable ReadBookData book, int chapterCount) throws ReadSdkException {
        List<CatalogInfo> catalog = new ArrayList<>();
        List<String[]> all = chapters(book);
        for (int i = 0; i < Math.min(chapterCount, all.size()); i++) {
            if (!all.get(i)[0].isEmpty()) {
                catalog.add(new CatalogInfo(catalog.size(), i, null));
            }
        }
        return catalog;
    }
}
