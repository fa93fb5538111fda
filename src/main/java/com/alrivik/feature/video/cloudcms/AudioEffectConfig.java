package com.alrivik.feature.video.cloudcms;

import java.util.ArrayList;
import java.util.List;

/**
 * The cloud config of the cinema panel's audio effects: for each effect the right (corner badge)
 * it shows. Filled from the config's JSON.
 */
public class AudioEffectConfig {

    private List<Audio> effectList = new ArrayList<>();

    public AudioEffectConfig() {
    }

    /** The configured effects; never null. */
    public List<Audio> getEffectList() {
        return effectList != null ? effectList : new ArrayList<Audio>();
    }

    public void setEffectList(List<Audio> effectList) {
        this.effectList = effectList;
    }

    /** One audio effect: its key and the right it needs. */
    public static class Audio {
        private String effect;
        private String right;

        public Audio() {
        }

        /** The key of the effect, as the audio effect's name. */
        public String getEffect() {
            return effect;
        }

        public void setEffect(String effect) {
            this.effect = effect;
        }

        /** The right (e.g. "svip", "normal") shown as the effect's badge. */
        public String getRight() {
            return right;
        }

        public void setRight(String right) {
            this.right = right;
        }
    }
}
