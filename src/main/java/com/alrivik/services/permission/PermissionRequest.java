/*
 * Holds one permission request's options as final values copied from a PermissionRequestBuilder,
 * so later changes to the builder do not reach a request that is already built. Callers fill the
 * builder through setters, many of which are aliases that write the same field, then pass it to
 * the constructor directly or through a subclass. Readers use the getters, and getSource folds the
 * many naming fields into one reporting name.
 */
package com.alrivik.services.permission;

/**
 * What a permission request asks for and how it is shown: the source that names the feature in
 * the statistics, the texts of the explanation and settings-guide dialogs, and flags such as
 * whether to ask even when the permission is held or whether all-files access is required.
 * Built with {@link PermissionRequestBuilder}; several setters are other names for one option.
 */
public class PermissionRequest {
    /**
     * Each field mirrors the builder field of the same name; the name fields such as source, scene
     * and bizId are combined only in getSource, and the rest are read one by one through their
     * getters.
     */
    private final String bizId;
    private final String bizName;
    private final String cancelText;
    private final String confirmText;
    private final String content;
    private final String descContent;
    private final String descTitle;
    private final String entry;
    private final String guideContent;
    private final String guideTitle;
    private final String keyPrefix;
    private final String permissionKey;
    private final String permissionTag;
    private final String requestSid;
    private final String scene;
    private final String sceneKey;
    private final String sceneName;
    private final String source;
    private final String statScene;
    private final String statSource;
    private final String tag;
    private final String tipsText;
    private final String title;
    private final boolean autoRequest;
    private final boolean cancelable;
    private final boolean enabled;
    private final boolean forceRequest;
    private final boolean requestOnce;
    private final boolean requireAllFiles;
    private final boolean required;
    private final boolean showDialog;
    private final boolean showGuide;
    private final PermissionResultCallback callback;

    /**
     * A null builder gives the defaults of a fresh PermissionRequestBuilder: cancelable and
     * enabled true, every other flag false, and every text and the callback null. Subclasses that
     * add no fields of their own pass their builder straight here.
     */
    public PermissionRequest(PermissionRequestBuilder builder) {
        if (builder == null) {
            builder = new PermissionRequestBuilder();
        }
        this.bizId = builder.bizId;
        this.bizName = builder.bizName;
        this.cancelText = builder.cancelText;
        this.confirmText = builder.confirmText;
        this.content = builder.content;
        this.descContent = builder.descContent;
        this.descTitle = builder.descTitle;
        this.entry = builder.entry;
        this.guideContent = builder.guideContent;
        this.guideTitle = builder.guideTitle;
        this.keyPrefix = builder.keyPrefix;
        this.permissionKey = builder.permissionKey;
        this.permissionTag = builder.permissionTag;
        this.requestSid = builder.requestSid;
        this.scene = builder.scene;
        this.sceneKey = builder.sceneKey;
        this.sceneName = builder.sceneName;
        this.source = builder.source;
        this.statScene = builder.statScene;
        this.statSource = builder.statSource;
        this.tag = builder.tag;
        this.tipsText = builder.tipsText;
        this.title = builder.title;
        this.autoRequest = builder.autoRequest;
        this.cancelable = builder.cancelable;
        this.enabled = builder.enabled;
        this.forceRequest = builder.forceRequest;
        this.requestOnce = builder.requestOnce;
        this.requireAllFiles = builder.requireAllFiles;
        this.required = builder.required;
        this.showDialog = builder.showDialog;
        this.showGuide = builder.showGuide;
        this.callback = builder.callback;
    }

    /**
     * The name of the feature that asks, as reported with the request: the source, else the
     * first of the other names that was set (scene, biz id, tag ...), else null.
     */
    public String getSource() {
        // The candidates are tried in this fixed priority order and the first non-empty one wins.
        // For example, with source null, sceneName null, scene "scan" and bizId "b1", the result
        // is "scan".
        String[] names = {source, sceneName, scene, bizId, bizName, statSource, statScene, sceneKey, entry,
                tag, permissionTag, permissionKey, requestSid};
        for (String name : names) {
            // An empty string counts as unset, so a blank source falls through to the next name
            // instead of being reported.
            if (name != null && !name.isEmpty()) {
                return name;
            }
        }
        // Reached only when all thirteen names are null or empty.
        return null;
    }

    public String getBizId() {
        return bizId;
    }

    public String getBizName() {
        return bizName;
    }

    public String getCancelText() {
        return cancelText;
    }

    public String getConfirmText() {
        return confirmText;
    }

    public String getContent() {
        return content;
    }

    public String getDescContent() {
        return descContent;
    }

    public String getDescTitle() {
        return descTitle;
    }

    public String getEntry() {
        return entry;
    }

    public String getGuideContent() {
        return guideContent;
    }

    public String getGuideTitle() {
        return guideTitle;
    }

    public String getKeyPrefix() {
        return keyPrefix;
    }

    public String getPermissionKey() {
        return permissionKey;
    }

    public String getPermissionTag() {
        return permissionTag;
    }

    public String getRequestSid() {
        return requestSid;
    }

    public String getScene() {
        return scene;
    }

    public String getSceneKey() {
        return sceneKey;
    }

    public String getSceneName() {
        return sceneName;
    }

    public String getStatScene() {
        return statScene;
    }

    public String getStatSource() {
        return statSource;
    }

    public String getTag() {
        return tag;
    }

    public String getTipsText() {
        return tipsText;
    }

    public String getTitle() {
        return title;
    }

    public boolean isAutoRequest() {
        return autoRequest;
    }

    /**
     * The all-files dialog in PermissionsUtil reads this to decide whether back or a touch outside
     * may close it.
     */
    public boolean isCancelable() {
        return cancelable;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * PermissionsUtil passes this on so that the system is asked even when every permission is
     * already granted.
     */
    public boolean isForceRequest() {
        return forceRequest;
    }

    public boolean isRequestOnce() {
        return requestOnce;
    }

    /**
     * When true, PermissionsUtil sends the request down the all-files access path instead of the
     * runtime permission prompt, whatever the scene.
     */
    public boolean isRequireAllFiles() {
        return requireAllFiles;
    }

    public boolean isRequired() {
        return required;
    }

    /**
     * PermissionsUtil also shows the explanation when this is false but a non-empty title is set.
     */
    public boolean isShowDialog() {
        return showDialog;
    }

    public boolean isShowGuide() {
        return showGuide;
    }

    public PermissionResultCallback getCallback() {
        return callback;
    }

    /** Builds a {@link PermissionRequest}; every option is off or empty until set. */
    public static class PermissionRequestBuilder {
        /**
         * These are package-private so the request constructor, in the same package, can copy them
         * directly; builder subclasses inherit them without adding state.
         */
        String bizId;
        String bizName;
        String cancelText;
        String confirmText;
        String content;
        String descContent;
        String descTitle;
        String entry;
        String guideContent;
        String guideTitle;
        String keyPrefix;
        String permissionKey;
        String permissionTag;
        String requestSid;
        String scene;
        String sceneKey;
        String sceneName;
        String source;
        String statScene;
        String statSource;
        String tag;
        String tipsText;
        String title;
        boolean autoRequest;
        /**
         * These are the only two options that start on; every other flag starts false.
         */
        boolean cancelable = true;
        boolean enabled = true;
        boolean forceRequest;
        boolean requestOnce;
        boolean requireAllFiles;
        boolean required;
        boolean showDialog;
        boolean showGuide;
        PermissionResultCallback callback;

        /**
         * Source has top priority in getSource; the twelve other name setters feed its fallbacks
         * in getSource's own order, not in the order they are declared here.
         */
        public void setSource(String value) {
            this.source = value;
        }

        public void setScene(String value) {
            this.scene = value;
        }

        public void setSceneName(String value) {
            this.sceneName = value;
        }

        public void setSceneKey(String value) {
            this.sceneKey = value;
        }

        public void setStatScene(String value) {
            this.statScene = value;
        }

        public void setStatSource(String value) {
            this.statSource = value;
        }

        public void setTag(String value) {
            this.tag = value;
        }

        public void setBizId(String value) {
            this.bizId = value;
        }

        public void setBizName(String value) {
            this.bizName = value;
        }

        public void setEntry(String value) {
            this.entry = value;
        }

        public void setKeyPrefix(String value) {
            this.keyPrefix = value;
        }

        public void setPermissionKey(String value) {
            this.permissionKey = value;
        }

        public void setPermissionTag(String value) {
            this.permissionTag = value;
        }

        public void setRequestSid(String value) {
            this.requestSid = value;
        }

        /**
         * A non-empty title on its own makes PermissionsUtil show the explanation dialog, and the
         * all-files dialog prefers it over the desc title.
         */
        public void setTitle(String value) {
            this.title = value;
        }

        public void setContent(String value) {
            this.content = value;
        }

        /**
         * setContent, setMessage and setDescription all write content, so whichever of them is
         * called last wins.
         */
        public void setMessage(String value) {
            this.content = value;
        }

        public void setDescription(String value) {
            this.content = value;
        }

        public void setDescTitle(String value) {
            this.descTitle = value;
        }

        public void setDescContent(String value) {
            this.descContent = value;
        }

        /**
         * Writes the same field as setDescTitle; the next setter likewise shares descContent with
         * setDescContent.
         */
        public void setPermissionDescTitle(String value) {
            this.descTitle = value;
        }

        public void setPermissionDescContent(String value) {
            this.descContent = value;
        }

        public void setGuideTitle(String value) {
            this.guideTitle = value;
        }

        public void setGuideContent(String value) {
            this.guideContent = value;
        }

        public void setConfirmText(String value) {
            this.confirmText = value;
        }

        public void setCancelText(String value) {
            this.cancelText = value;
        }

        public void setTipsText(String value) {
            this.tipsText = value;
        }

        /**
         * This setter and the next eight, up to setForceShowUI, all write showDialog; the last of
         * them called, or setSilent, decides its value.
         */
        public void setShowRationale(boolean value) {
            this.showDialog = value;
        }

        public void setShowDialog(boolean value) {
            this.showDialog = value;
        }

        public void setShowDesc(boolean value) {
            this.showDialog = value;
        }

        public void setShowDescDialog(boolean value) {
            this.showDialog = value;
        }

        public void setShowDescription(boolean value) {
            this.showDialog = value;
        }

        public void setShowPermissionDescDialog(boolean value) {
            this.showDialog = value;
        }

        public void setShowTips(boolean value) {
            this.showDialog = value;
        }

        public void setNeedShow(boolean value) {
            this.showDialog = value;
        }

        public void setForceShowUI(boolean value) {
            this.showDialog = value;
        }

        /**
         * Writes the same field as setNeedGuide, setShowGuideDialog, setShowSettingsGuide,
         * setOpenSettings, setAllowSettings and setGuideToSettings.
         */
        public void setShowGuide(boolean value) {
            this.showGuide = value;
        }

        /** A silent request prompts the user with neither the explanation nor the settings guide. */
        public void setSilent(boolean value) {
            // Both flags are overwritten, so the order of calls matters. setSilent(true) followed
            // by setShowDialog(true) turns the explanation back on, while the reverse order leaves
            // both off. setSilent(false) turns both on.
            this.showDialog = !value;
            this.showGuide = !value;
        }

        public void setNeedGuide(boolean value) {
            this.showGuide = value;
        }

        public void setShowGuideDialog(boolean value) {
            this.showGuide = value;
        }

        public void setShowSettingsGuide(boolean value) {
            this.showGuide = value;
        }

        public void setOpenSettings(boolean value) {
            this.showGuide = value;
        }

        public void setAllowSettings(boolean value) {
            this.showGuide = value;
        }

        public void setGuideToSettings(boolean value) {
            this.showGuide = value;
        }

        public void setForceRequest(boolean value) {
            this.forceRequest = value;
        }

        /**
         * Writes the same field as setForceRequest.
         */
        public void setForce(boolean value) {
            this.forceRequest = value;
        }

        public void setAutoRequest(boolean value) {
            this.autoRequest = value;
        }

        /**
         * setForceAllFile, setRequireAllFiles and setRequestAllFiles all write requireAllFiles.
         */
        public void setForceAllFile(boolean value) {
            this.requireAllFiles = value;
        }

        public void setRequireAllFiles(boolean value) {
            this.requireAllFiles = value;
        }

        public void setRequestAllFiles(boolean value) {
            this.requireAllFiles = value;
        }

        public void setRequestOnce(boolean value) {
            this.requestOnce = value;
        }

        public void setRequired(boolean value) {
            this.required = value;
        }

        public void setCancelable(boolean value) {
            this.cancelable = value;
        }

        public void setEnabled(boolean value) {
            this.enabled = value;
        }

        /**
         * The callback object is stored as given, and every request built from this builder
         * afterwards gets that same object.
         */
        public void setCallback(PermissionResultCallback callback) {
            this.callback = callback;
        }
    }

    /** Same as {@link PermissionRequestBuilder}. */
    public static class Builder extends PermissionRequestBuilder {
    }
}
