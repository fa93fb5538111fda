package com.alrivik.feature.voice;

/**
 * Holds the speech recognition (NUI) module once it is loaded. Until the module hands in its
 * control ({@link #setNuiWrapper}), {@link #getNuiWrapper()} gives null.
 */
public final class NuiVoiceModuleLoader {

    public static final class InstanceHolder {
        private static final NuiVoiceModuleLoader INSTANCE = new NuiVoiceModuleLoader();

        private InstanceHolder() {
        }

        public static NuiVoiceModuleLoader getInstance() {
            return INSTANCE;
        }
    }

    private volatile NuiControl nuiWrapper;

    private NuiVoiceModuleLoader() {
    }

    /** The loaded module's control, or null while it is not loaded. */
    public NuiControl getNuiWrapper() {
        return nuiWrapper;
    }

    /** The module, once loaded, hands in its control. */
    public void setNuiWrapper(NuiControl nuiWrapper) {
        this.nuiWrapper = nuiWrapper;
    }
}
