package com.alrivik.bundle;

/**
 * The loader of the shared feature bundle that the download, share, video and health tools use.
 * It is installed ahead of use when a window becomes active or the video tools load.
 */
public final class BundleManager extends AbsSplitLoader {

    private static final BundleManager INSTANCE = new BundleManager();

    private BundleManager() {
    }

    public static BundleManager getInstance() {
        return INSTANCE;
    }

    @Override
    protected String getModuleName() {
        return "common_bundle";
    }

    @Override
    protected String getModuleImplClass() {
        return "com.alrivik.bundle.impl.CommonBundleImpl";
    }

    @Override
    protected Object getModuleEmptyImpl() {
        return new Object();
    }

    @Override
    protected void initModuleSuccess() {
        // The bundle needs nothing beyond its instance.
    }

    /** Installs the bundle in the background when it is not installed yet. */
    public void load() {
        if (!isModuleInstall()) {
            installModule(null, false);
        }
    }

    public void onWindowActive() {
        load();
    }
}
