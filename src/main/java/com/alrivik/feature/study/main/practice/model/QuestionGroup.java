package com.alrivik.feature.study.main.practice.model;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * One question of a practice session with the pages shot of it, known by its id. The last page is
 * the current one; retaking replaces a page in place.
 */
public class QuestionGroup {

    private final String id;
    private final List<QuesPageModel> pages = new ArrayList<>();

    public QuestionGroup() {
        this.id = UUID.randomUUID().toString();
    }

    public String getId() {
        return id;
    }

    public List<QuesPageModel> getPages() {
        synchronized (pages) {
            return new ArrayList<>(pages);
        }
    }

    public int getPageCount() {
        synchronized (pages) {
            return pages.size();
        }
    }

    @Nullable
    public QuesPageModel getPage(int index) {
        synchronized (pages) {
            return index >= 0 && index < pages.size() ? pages.get(index) : null;
        }
    }

    @Nullable
    public QuesPageModel getCurrentPage() {
        synchronized (pages) {
            return pages.isEmpty() ? null : pages.get(pages.size() - 1);
        }
    }

    public void addPage(QuesPageModel page) {
        synchronized (pages) {
            pages.add(page);
        }
    }

    /** Replaces the page whose id is {@code pageId} with {@code page}, or adds it when there is none. */
    public void putPage(String pageId, QuesPageModel page) {
        synchronized (pages) {
            for (int i = 0; i < pages.size(); i++) {
                if (pages.get(i).getPageId().equals(pageId)) {
                    pages.set(i, page);
                    return;
                }
            }
            pages.add(page);
        }
    }

    /** Starts recognizing the pages that are not yet recognized. */
    public void prepare() {
        for (QuesPageModel page : getPages()) {
            page.prepare();
        }
    }
}
