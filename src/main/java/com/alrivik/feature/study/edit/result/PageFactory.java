package com.alrivik.feature.study.edit.result;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.result.domain.EditResultConfig;
import com.alrivik.feature.study.edit.result.domain.PaperPage;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

import app.paper.edit.PaperTaskScheduler;
import pagerequest.PaperProcessListener;

/**
 * Makes the session's page for a page model: one PaperPage per model, built with the session's
 * config, scheduler and manipulator, and the process features registered so far as its observers.
 */
public class PageFactory {
    @NonNull
    private final EditResultConfig config;
    @NonNull
    private final PaperTaskScheduler scheduler;
    @NonNull
    private final PagesManageManipulator manipulator;
    private final List<PaperProcessListener> features = new ArrayList<>();
    private final WeakHashMap<PaperPageModelInternal, PaperPage> pages = new WeakHashMap<>();

    public PageFactory(@NonNull EditResultConfig config, @NonNull PaperTaskScheduler scheduler, @NonNull PagesManageManipulator manipulator) {
        this.config = config;
        this.scheduler = scheduler;
        this.manipulator = manipulator;
    }

    /** Adds a feature every page made afterwards runs when it starts. */
    public synchronized void register(@NonNull PaperProcessListener feature) {
        features.add(feature);
    }

    /** The page of {@code model}, made the first time it is asked for. */
    @NonNull
    public synchronized PaperPage createPage(@NonNull PaperPageModelInternal model) {
        PaperPage page = pages.get(model);
        if (page == null) {
            page = new PaperPage(config, model, scheduler, manipulator, new ArrayList<>(features));
            pages.put(model, page);
        }
        return page;
    }
}
