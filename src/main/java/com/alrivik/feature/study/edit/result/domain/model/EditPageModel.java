package com.alrivik.feature.study.edit.result.domain.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.result.PaperResultPage;
import com.alrivik.feature.study.edit.result.domain.EditResultConfig;
import com.alrivik.feature.study.edit.result.domain.PaperPage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The pages of one edit session, in document order. Readers that walk the live list take
 * getLock() first; every method here takes it too.
 */
public class EditPageModel {
    @NonNull
    private final EditResultConfig config;
    private final Object lock = new Object();
    private final List<PaperPage> pages = new ArrayList<>();

    public EditPageModel(@NonNull EditResultConfig config) {
        this.config = config;
    }

    @NonNull
    public EditResultConfig getConfig() {
        return config;
    }

    @NonNull
    public Object getLock() {
        return lock;
    }

    /** The live list; walk it under getLock(). */
    @NonNull
    public List<PaperPage> getPages() {
        return pages;
    }

    /** Same as getPages(). */
    @NonNull
    public List<PaperPage> getAllPages() {
        return pages;
    }

    /** Adds the page at the end, unless it is already held. */
    public void addPage(@NonNull PaperPage page) {
        synchronized (lock) {
            if (!pages.contains(page)) {
                pages.add(page);
            }
        }
    }

    public void removePage(@NonNull PaperPage page) {
        synchronized (lock) {
            pages.remove(page);
        }
    }

    public void clearAll() {
        synchronized (lock) {
            pages.clear();
        }
    }

    /** The page showing this model, or null. */
    @Nullable
    public PaperPage findPage(@Nullable PaperResultPage model) {
        if (model == null) {
            return null;
        }
        synchronized (lock) {
            for (PaperPage page : pages) {
                if (page.getPageModel() == model) {
                    return page;
                }
            }
            String id = model.getPageId();
            for (PaperPage page : pages) {
                if (id != null && id.equals(page.getPageId())) {
                    return page;
                }
            }
        }
        return null;
    }

    /** The pages with these ids, in the order of the ids; unknown ids are skipped. */
    @NonNull
    public List<PaperPage> findPagesById(@Nullable Collection<String> ids) {
        List<PaperPage> result = new ArrayList<>();
        if (ids == null) {
            return result;
        }
        synchronized (lock) {
            for (String id : ids) {
                for (PaperPage page : pages) {
                    if (id != null && id.equals(page.getPageId())) {
                        result.add(page);
                        break;
                    }
                }
            }
        }
        return result;
    }

    /** The pages showing these models, in the order of the models; unknown models are skipped. */
    @NonNull
    public List<PaperPage> findPagesByModel(@Nullable List<PaperResultPage> models) {
        List<PaperPage> result = new ArrayList<>();
        if (models == null) {
            return result;
        }
        synchronized (lock) {
            for (PaperResultPage model : models) {
                PaperPage page = findPage(model);
                if (page != null) {
                    result.add(page);
                }
            }
        }
        return result;
    }

    /** Same as findPagesByModel. */
    @NonNull
    public List<PaperPage> findPages(@Nullable List<PaperResultPage> models) {
        return findPagesByModel(models);
    }
}
