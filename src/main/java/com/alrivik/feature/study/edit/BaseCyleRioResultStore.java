/*
 * Keeps the ordered list of result pages for one editing business, together with the PaperSession
 * that backs them. The session is created from the context's edit-result config and registered on
 * that context. Subclasses append pages with addResult and tag them with attachTabInfo. reset
 * releases the session and empties the list, and list access locks on the store.
 */
package com.alrivik.feature.study.edit;

import android.text.TextUtils;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.result.PaperResultPage;
import com.alrivik.feature.study.edit.result.domain.PageDependencies;
import com.alrivik.feature.study.edit.result.domain.PaperSession;

import logging.Logger2;

import java.util.ArrayList;
import java.util.List;

import study.edit.paper.WebUploadHandler;

public abstract class BaseCyleRioResultStore implements WebUploadHandler {
    @NonNull
    protected final List<PaperResultPage> results = new ArrayList<>();

    @NonNull
    protected final CyleRioContext context;

    @NonNull
    protected final String bizTag;

    @NonNull
    protected final PaperSession resultRepository;

    public BaseCyleRioResultStore(@NonNull CyleRioContext context) {
        this.bizTag = context.getBizId();
        this.context = context;
        this.resultRepository = new PaperSession(context.getEditResultConfig());

        // Registering the session on the context lets others reach the same repository that reset
        // later releases.
        context.setResultDomain(resultRepository);
    }

    @CallSuper
    public synchronized void reset() {
        resultRepository.release();
        results.clear();
    }

    protected synchronized PaperResultPage addResult(PaperResultPage.PaperPageProxy pageCandidate) {
        int size = results.size();
        // Progress is the page's zero-based position in the list. With two pages already stored,
        // the new page gets progress 2 and lands at index 2.
        pageCandidate.setProgress(size);
        PaperResultPage page = pageCandidate.getPageView();
        results.add(page);
        return page;
    }

    public PageDependencies getResultSource() {
        return resultRepository.getPageCache();
    }

    @NonNull
    public CyleRioContext getContext() {
        return context;
    }

    public PaperSession getRepository() {
        return resultRepository;
    }

    /**
     * Returns the backing list itself rather than a copy, so callers see later additions and
     * clears.
     */
    @NonNull
    public synchronized List<PaperResultPage> getResults() {
        return results;
    }

    protected synchronized void attachTabInfo(PaperResultPage.PaperPageProxy page) {
        if (page == null) {
            return;
        }
        // A proxy that reaches this point is expected to have no display name yet; a null proxy
        // was already skipped above.
        Logger2.assertTrue(TextUtils.isEmpty(page.getDisplayName()));
        page.putTag("tab", bizTag);
    }
}
