package com.alrivik.feature.study.main.organize;

/**
 * The folder the user is organizing assets in: set when a folder is entered, cleared when it is
 * left; "" (the root) when none is open.
 */
public final class OrganizeManager {

    private static final OrganizeManager INSTANCE = new OrganizeManager();

    private volatile String currentDirId = "";

    private OrganizeManager() {
    }

    public static OrganizeManager get() {
        return INSTANCE;
    }

    /** The id of the folder open; "" for the root. */
    public String currentDirId() {
        return currentDirId;
    }

    public void enterDir(String dirId) {
        currentDirId = dirId == null ? "" : dirId;
    }

    /** Leaves a folder; nothing when another folder was entered since. */
    public void leaveDir(String dirId) {
        if (currentDirId.equals(dirId)) {
            currentDirId = "";
        }
    }
}
