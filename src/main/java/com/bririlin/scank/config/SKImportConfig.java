/*
 * Records which import scenes are enabled. The builder only switches all four scenes on or off
 * together; build snapshots the set, and isSceneEnabled tests membership.
 */
package com.bririlin.scank.config;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

public final class SKImportConfig {

    private static final SKImportConfig DEFAULT_CONFIG = new Builder().build();

    private final Set<Scene> scenes;

    private SKImportConfig(EnumSet<Scene> scenes) {
        // The EnumSet.copyOf(EnumSet) overload is used, which accepts the empty set that
        // setAllScenes(false) produces.
        this.scenes = Collections.unmodifiableSet(EnumSet.copyOf(scenes));
    }

    public static final class Builder {
        private final EnumSet<Scene> scenes = EnumSet.allOf(Scene.class);

        @SuppressWarnings("unused")
        public Builder setAllScenes(boolean enabled) {
            if (enabled) {
                scenes.addAll(EnumSet.allOf(Scene.class));
            } else {
                scenes.clear();
            }
            return this;
        }

        public SKImportConfig build() {
            return new SKImportConfig(scenes);
        }
    }

    public enum Scene {
        HOME,
        DOCUMENT_PICKER,
        IMAGE_PICKER,
        FORMAT_CONVERSION
    }

    @SuppressWarnings("unused")
    public boolean isSceneEnabled(Scene scene) {
        return scenes.contains(scene);
    }
}
