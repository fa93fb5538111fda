package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alrivik.base.glide.QuarkGlideModule;
import com.bumptech.glide.manager.RequestManagerRetriever;

import java.util.Collections;
import java.util.Set;

/**
 * Stands in for the class Glide's annotation processor (com.github.bumptech.glide:compiler)
 * generates from the app's @GlideModule, which this build does not run. Glide finds it by name at
 * start-up: it applies the app's module ({@link QuarkGlideModule}) and makes Glide.with(...) hand
 * out the app's typed request manager ({@link glideapp.GlideRequestManager}).
 */
@SuppressWarnings("unused")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {

    private final QuarkGlideModule appGlideModule;

    public GeneratedAppGlideModuleImpl(Context context) {
        appGlideModule = new QuarkGlideModule();
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide,
                                   @NonNull Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @NonNull
    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        return Collections.emptySet();
    }

    @NonNull
    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        return glideapp.GlideRequestManager.FACTORY;
    }
}
