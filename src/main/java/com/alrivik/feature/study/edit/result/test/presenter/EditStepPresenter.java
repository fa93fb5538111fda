package com.alrivik.feature.study.edit.result.test.presenter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import importer.ImportContext;

import java.util.HashMap;
import java.util.Map;

/**
 * One scripted scenario of the paper edit test page: it runs the edit steps of the scenario
 * against the request's files and reports steps, progress and the outcome to the handle.
 */
public interface EditStepPresenter {

    void execute(@NonNull PresenterRequest request, @NonNull PresenterHandle handle);

    @NonNull
    PresenterInfo getInfo();

    /** Frees what the scenario holds once the test page is closed. */
    void release();

    /** Name, id and description of a scenario, as the test page lists it. */
    class PresenterInfo {
        @NonNull
        public final String name;
        /** Short id, e.g. "SPC1"; it also names the scenario's export folder. */
        @NonNull
        public final String id;
        /** What the scenario does, step by step; scenarios build it up in their constructors. */
        @NonNull
        public String description = "";

        public PresenterInfo(@NonNull String name, @NonNull String id) {
            this.name = name;
            this.id = id;
        }
    }

    /** Input of one run: named parameters such as "import_files" and "export_dir". */
    class PresenterRequest {
        @NonNull
        public final Map<String, Object> params;
        @Nullable
        private ImportContext importContext;

        public PresenterRequest() {
            this(new HashMap<>());
        }

        public PresenterRequest(@NonNull Map<String, Object> params) {
            this.params = params;
        }

        public void setImportContext(@Nullable ImportContext importContext) {
            this.importContext = importContext;
        }

        @Nullable
        public ImportContext getImportContext() {
            return importContext;
        }
    }

    /** Result of one exported page, reported with the progress. */
    class PageResult {
        public final int index;
        @Nullable
        public final String path;
        public final boolean success;

        public PageResult(int index, @Nullable String path, boolean success) {
            this.index = index;
            this.path = path;
            this.success = success;
        }
    }

    /** Where a running scenario reports to. */
    interface PresenterHandle {
        /** A step of the scenario has started. */
        void step(String message);

        void log(String message);

        void progress(int current, int total, String text, @Nullable PageResult pageResult);

        /** The scenario has ended, with its outcome and a message. */
        void complete(boolean success, String message);

        default void finish(boolean success, String message) {
            complete(success, message);
        }

        default void onResult(boolean success, String message) {
            complete(success, message);
        }

        /** A check has failed; the scenario goes on. */
        default void onFailure(String message) {
            log("fail: " + message);
        }
    }
}
