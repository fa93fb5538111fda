/*
 * Holds the shared setup of a share/export handler, filled in through a generic self-typed builder
 * whose setters write straight into one config instance and return the concrete builder for
 * chaining. Stat params are merged into a map that lives as long as the config. The stat source is
 * copied out of that map's "source" key whenever a new batch carries one. The remaining accessors
 * read the export params with null checks, so a config built without them reports no privacy mode
 * and ignores export-all changes.
 */
package com.alrivik.feature.study.shareexport;

import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.study.main.export.ExportCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * What a share/export handler is set up with: the export params and panel config, the export
 * manager, the task P that holds the exported data, the login source and the stat params.
 */
public abstract class BaseHandlerConfig<P> {

    protected AccountDefine.LoginSource loginSource;
    protected ExportParams exportParams;
    protected ShareDialogConfig dialogConfig;
    protected ShareExportView exportManager;
    protected P exportTask;
    protected ExportCallback exportCallback;
    protected String completeDeeplink;
    /**
     * Final and never replaced, so callers of getStatParams hold the same map that later updates
     * write into.
     */
    protected final HashMap<String, String> statParams = new HashMap<>();
    /** The stat source of the entry, read from the stat params' "source". */
    public String source;

    public AccountDefine.LoginSource getLoginSource() {
        return loginSource;
    }

    public ExportParams getExportParams() {
        return exportParams;
    }

    public ShareDialogConfig getDialogConfig() {
        return dialogConfig;
    }

    public ShareExportView getExportManager() {
        return exportManager;
    }

    public P getExportTask() {
        return exportTask;
    }

    public ExportCallback getExportCallback() {
        return exportCallback;
    }

    public String getCompleteDeeplink() {
        return completeDeeplink;
    }

    public HashMap<String, String> getStatParams() {
        return statParams;
    }

    /** Takes the stat params of the current show; a later show refreshes them. */
    public void updateStatParams(Map<String, String> params) {
        // Merges rather than replaces: keys missing from a later batch keep their earlier values,
        // and a null batch changes nothing.
        if (params != null) {
            statParams.putAll(params);
            // source changes only when the batch has the key, so {"entry":"x"} leaves an earlier
            // source as it was, while a "source" key mapped to null sets it to null.
            if (params.containsKey("source")) {
                source = params.get("source");
            }
        }
    }

    public String getStatSource() {
        return source;
    }

    /**
     * Null until some stat batch has carried an "entry" key.
     */
    public String getEntrySource() {
        return statParams.get("entry");
    }

    public String getEntry() {
        return getEntrySource();
    }

    public boolean isPrivacyMode() {
        return exportParams != null && exportParams.isPrivacyMode();
    }

    public void setExportAll(boolean exportAll) {
        if (exportParams != null) {
            exportParams.setExportAll(exportAll);
        }
    }

    /** Builds a config; B is the concrete builder, so the setters chain on it. */
    public abstract static class ConfigBuilder<B extends ConfigBuilder<B, P, C>, P, C extends BaseHandlerConfig<P>> {

        /**
         * The instance every setter writes into; build hands back this same object, so setters
         * called after build still change it.
         */
        protected final C config;

        protected ConfigBuilder(C config) {
            this.config = config;
        }

        /**
         * Unchecked cast, correct as long as each concrete builder passes its own type as B.
         */
        @SuppressWarnings("unchecked")
        protected B self() {
            return (B) this;
        }

        public B setLoginSource(AccountDefine.LoginSource loginSource) {
            config.loginSource = loginSource;
            return self();
        }

        public B setExportParams(ExportParams exportParams) {
            config.exportParams = exportParams;
            return self();
        }

        public B setDialogConfig(ShareDialogConfig dialogConfig) {
            config.dialogConfig = dialogConfig;
            return self();
        }

        public B setExportManager(ShareExportView exportManager) {
            config.exportManager = exportManager;
            return self();
        }

        public B setExportTask(P exportTask) {
            config.exportTask = exportTask;
            return self();
        }

        public B setExportCallback(ExportCallback exportCallback) {
            config.exportCallback = exportCallback;
            return self();
        }

        public B setCompleteDeeplink(String completeDeeplink) {
            config.completeDeeplink = completeDeeplink;
            return self();
        }

        public B setStatParams(Map<String, String> statParams) {
            // Goes through updateStatParams, so calling it twice merges both maps and also picks
            // up a "source" value.
            config.updateStatParams(statParams);
            return self();
        }

        public C build() {
            return config;
        }
    }
}
