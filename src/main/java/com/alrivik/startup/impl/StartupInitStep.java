/*
 * Startup step that initializes the audio binder singleton with the context held by
 * AppContextHolder.
 */
package com.alrivik.startup.impl;

import audio.AudioBinderInterface;
import scanstartup.StartupStep;
import appcontext.AppContextHolder;

public final class StartupInitStep implements StartupStep {
    @Override
    public void onStartup() {
        AudioBinderInterface.getInstance().init(AppContextHolder.getContext());
    }
}
